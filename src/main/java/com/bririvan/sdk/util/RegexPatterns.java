/*
 * Holds one compiled pattern, so host checks do not compile it again on every call.
 */
package com.bririvan.sdk.util;

import java.util.regex.Pattern;

public class RegexPatterns {

    /**
     * Host names that are IP literals: IPv6 (contains ':') or dotted digits.
     */
    public static final Pattern IP_ADDRESS = Pattern.compile("([0-9a-fA-F]*:[0-9a-fA-F:.]*)|([\\d.]+)");
}
