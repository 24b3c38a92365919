/*
 * Checks whether a host name is covered by the subject alternative names of a server's X.509
 * certificate, and plugs into TLS as a HostnameVerifier. verify takes the first peer certificate
 * and passes it to verifyHostname. verifyHostname chooses IP or DNS matching by testing the host
 * against an IP-address pattern. Both paths read the certificate through getSubjectAltNamesByType,
 * which filters on the general-name tag: 7 for iPAddress and 2 for dNSName.
 */
package com.bririvan.sdk.hostname;

import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;

import com.bririvan.sdk.util.RegexPatterns;

/**
 * 按证书的主题备用名称校验主机名
 */
public final class HostnameMatcher implements HostnameVerifier {
    public static final HostnameMatcher INSTANCE = new HostnameMatcher();

    /**
     * Returns IP entries first, then DNS entries, each group in certificate order; a certificate
     * that cannot be parsed contributes nothing.
     */
    public static List<String> getSubjectAltNames(X509Certificate certificate) {
        List<String> ipNames = getSubjectAltNamesByType(certificate, 7);
        List<String> dnsNames = getSubjectAltNamesByType(certificate, 2);
        ArrayList<String> allNames = new ArrayList<>(ipNames.size() + dnsNames.size());
        allNames.addAll(ipNames);
        allNames.addAll(dnsNames);
        return allNames;
    }

    public static List<String> getSubjectAltNamesByType(X509Certificate certificate, int type) {
        ArrayList<String> names = new ArrayList<>();

        try {
            // Each entry is a list of an Integer tag followed by its value. A certificate without
            // the extension yields null here, which becomes an empty list.
            Collection subjectAltNames = certificate.getSubjectAlternativeNames();
            if (subjectAltNames == null) {
                return Collections.emptyList();
            } else {
                Iterator iterator = subjectAltNames.iterator();

                // The nested loops skip null entries and entries with fewer than two elements; the
                // loop ends only by returning the collected names.
                while (true) {
                    List entry;
                    do {
                        do {
                            if (!iterator.hasNext()) {
                                return names;
                            }

                            entry = (List) iterator.next();
                        } while (entry == null);
                    } while (entry.size() < 2);

                    Integer entryType = (Integer) entry.get(0);
                    if (entryType != null && entryType == type) {
                        String name = (String) entry.get(1);
                        if (name != null) {
                            names.add(name);
                        }
                    }
                }
            }
        } catch (CertificateParsingException e) {
            return Collections.emptyList();
        }
    }

    public boolean verifyHostname(String hostname, X509Certificate certificate) {
        Pattern ipPattern = RegexPatterns.IP_ADDRESS;
        if (ipPattern.matcher(hostname).matches()) {
            List<String> ipNames = getSubjectAltNamesByType(certificate, 7);
            int size = ipNames.size();

            for (int index = 0; index < size; ++index) {
                if (hostname.equalsIgnoreCase(ipNames.get(index))) {
                    return true;
                }
            }
            return false;
        } else {
            // The host and each DNS entry are lower-cased with a fixed locale and given a trailing
            // dot, so "Example.com" and "example.com." compare equal.
            hostname = hostname.toLowerCase(Locale.US);
            List<String> list = getSubjectAltNamesByType(certificate, 2);

            for (String cn : list) {
                // Empty names, names that start with a dot, and names that end with two dots are
                // skipped, so a later entry can still match.
                if (hostname != null && hostname.length() != 0 && !hostname.startsWith(".") && !hostname.endsWith("..") && cn != null && cn.length() != 0 && !cn.startsWith(".") && !cn.endsWith("..")) {
                    if (!hostname.endsWith(".")) {
                        hostname = hostname + '.';
                    }

                    if (!cn.endsWith(".")) {
                        cn = cn + '.';
                    }

                    cn = cn.toLowerCase(Locale.US);
                    if (!cn.contains("*")) {
                        if (hostname.equals(cn)) {
                            return true;
                        }
                    } else if (cn.startsWith("*.") && cn.indexOf('*', 1) == -1 && hostname.length() >= cn.length() && !"*.".equals(cn)) {
                        String suffix = cn.substring(1);
                        if (hostname.endsWith(suffix)) {
                            int prefixLength = hostname.length() - suffix.length();
                            if (prefixLength <= 0 || hostname.lastIndexOf('.', prefixLength - 1) == -1) {
                                return true;
                            }
                        }
                    }
                }
            }

            return false;
        }
    }

    @Override
    public boolean verify(String host, SSLSession session) {
        try {
            // Only the first peer certificate is checked. An unverified peer throws
            // SSLPeerUnverifiedException, a subclass of SSLException, so the result is false.
            return this.verifyHostname(host, (X509Certificate) session.getPeerCertificates()[0]);
        } catch (SSLException e) {
            return false;
        }
    }
}
