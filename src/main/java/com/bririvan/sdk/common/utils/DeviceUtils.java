/*
 * Keeps device identifiers in static fields shared by the whole process and assembles them, with
 * screen, network and operator data, into a DMDevice.Device proto on each getDeviceInfo call. init
 * must run first; without appContext only brand, model, OS version and user agent are filled. The
 * IMEI is read once and cached with its MD5, the OAID and its MD5 are written by the OAID
 * callback, and a stored geo replaces a fresh location lookup.
 */
package com.bririvan.sdk.common.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.bririvan.sdk.click.AdActionUtils;
import com.bririvan.sdk.common.proto.DMDevice;
import com.bririvan.sdk.misc.PlatformUtils;
import com.bririvan.sdk.oaid.OaidInvocationHandler;
import com.bririvan.sdk.settings.SdkSettings;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Collects the device description sent with every SDK request. IMEI, OAID, Android ID and
 * location are only sent when SdkSettings allows them; values the developer passed in
 * PermissionConfig (stored under DM_SDK_COMMON_*) come before ones read from the system.
 */
public class DeviceUtils {
    /*应用上下文, init之后才有值*/
    public static Context appContext;
    /**
     * Cached after the first non-empty read in getDeviceInfo; while it is empty, every call tries
     * to read it again.
     */
    public static String imei = "";
    /**
     * Set together with imei, and reused only when the value being sent equals imei.
     */
    public static String imeiMd5 = "";
    /*由OAID SDK回调写入*/
    public static String oaid = "";
    /**
     * Reused only when the OAID being sent equals oaid; any other value is hashed again.
     */
    public static String oaidMd5 = "";
    /**
     * When non-null it is sent instead of a getGeo lookup, so the location is not refreshed here
     * while it is set.
     */
    public static DMDevice.Device.Geo geo;

    /**
     * Holder idiom: the JVM creates INSTANCE once, thread-safely, when getInstance first touches
     * Holder.
     */
    public static class Holder {
        public static final DeviceUtils INSTANCE = new DeviceUtils();
    }

    public static DeviceUtils getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Keeps the application context and starts the OAID lookup when the OAID SDK is in the app;
     * the OAID arrives later through OaidInvocationHandler. IMEI and location are read when a
     * request needs them, after the app's PermissionConfig has been applied.
     */
    public void init(Context context) {
        // Storing the application context rather than the argument keeps an Activity out of a
        // static field that lives as long as the process.
        appContext = context.getApplicationContext();
        requestOaid(appContext);
    }

    /**
     * Asks the MSA OAID SDK, found by reflection, for the OAID. Without that SDK this only logs.
     */
    public final void requestOaid(Context context) {
        try {
            // Set before the proxy is made, so the handler already has a context whenever the OAID
            // SDK calls back.
            OaidInvocationHandler.context = context;
            // Loaded by name so the app builds without the OAID SDK; when the class is absent,
            // Class.forName throws and the catch below only logs.
            Class<?> listenerClass = Class.forName("com.bun.miitmdid.interfaces.IIdentifierListener");
            // A dynamic proxy implements the SDK's listener interface at run time and forwards its
            // calls to OaidInvocationHandler.
            Object listener = Proxy.newProxyInstance(listenerClass.getClassLoader(),
                    new Class<?>[]{listenerClass}, new OaidInvocationHandler());
            Class<?> helperClass = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
            Method initSdk = helperClass.getMethod("InitSdk", Context.class, boolean.class, listenerClass);
            // InitSdk is static, so the receiver passed to invoke is null.
            initSdk.invoke(null, context, true, listener);
        } catch (Throwable e) {
            // Throwable is caught, so a missing class or method, or a failure inside InitSdk,
            // never escapes init.
            PlatformUtils.logError("OAID获取失败 : " + e);
        }
    }

    /**
     * The developer's location if one was given, else the last known one, or null without
     * permission or fix.
     */
    public DMDevice.Device.Geo getGeo() {
        try {
            Location location = SdkSettings.location;
            // A location set in SdkSettings wins; the system is asked only when none is set and
            // init has run.
            if (location == null && appContext != null) {
                LocationManager manager = (LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE);
                if (manager != null) {
                    // Only enabled providers are scanned and the newest fix wins: of two fixes
                    // with getTime 1000 and 2000, the one at 2000 is kept.
                    for (String provider : manager.getProviders(true)) {
                        // Without location permission this throws SecurityException, which the
                        // catch turns into a null result.
                        Location last = manager.getLastKnownLocation(provider);
                        if (last != null && (location == null || last.getTime() > location.getTime())) {
                            location = last;
                        }
                    }
                }
            }
            // Only latitude and longitude are copied; accuracy and time are dropped.
            if (location != null) {
                return DMDevice.Device.Geo.newBuilder()
                        .setLat(location.getLatitude())
                        .setLon(location.getLongitude())
                        .build();
            }
        } catch (Throwable e) {
            PlatformUtils.logError("获取定位信息异常 : " + e);
        }
        return null;
    }

    /**
     * Built fresh on every call, so it reflects the current settings and identifiers.
     */
    public DMDevice.Device getDeviceInfo() {
        DMDevice.Device.Builder builder = DMDevice.Device.newBuilder();
        try {
            // nonNull keeps null Build values out of the builder.
            builder.setBrand(nonNull(Build.BRAND));
            builder.setModel(nonNull(Build.MODEL));
            builder.setOsv(nonNull(Build.VERSION.RELEASE));
            // http.agent is the system property holding the default HTTP user agent, and it may be
            // unset.
            builder.setUserAgent(nonNull(System.getProperty("http.agent")));
            Context context = appContext;
            // Before init, only the context-free fields above are set and the partial proto is
            // returned.
            if (context == null) {
                return builder.build();
            }
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            builder.setWidth(metrics.widthPixels);
            builder.setHeight(metrics.heightPixels);
            // Orientation is 2 only for landscape, so any other configuration counts as portrait.
            // A smallest width of 600 dp or more marks a tablet: 800 gives 2 and 411 gives 1.
            Configuration configuration = context.getResources().getConfiguration();
            // 1 竖屏, 2 横屏
            builder.setOrientation(configuration.orientation == Configuration.ORIENTATION_LANDSCAPE ? 2 : 1);
            // 1 手机, 2 平板
            builder.setDeviceType(configuration.smallestScreenWidthDp >= 600 ? 2 : 1);
            builder.setNetwork(getNetwork(context));
            builder.setOperator(getOperator(context));

            // This block, like each block below, is skipped entirely when its SdkSettings flag is
            // off, even if the developer stored a value.
            if (SdkSettings.canGetPhoneState) {
                if (TextUtils.isEmpty(imei)) {
                    // Read only while the cache is empty, so a device that yields no IMEI is asked
                    // again on every call.
                    imei = PlatformUtils.getImei(context);
                    if (!TextUtils.isEmpty(imei)) {
                        imeiMd5 = PlatformUtils.md5(imei);
                    }
                }
                // The common pref is read on every call, so a value stored after init is picked up
                // by the next request.
                String devImei = (String) AdActionUtils.getCommonPref(context, "DM_SDK_COMMON_IMEI", "");
                String value = !TextUtils.isEmpty(devImei) ? devImei : imei;
                if (!TextUtils.isEmpty(value)) {
                    builder.setImei(value);
                    // The cached MD5 is reused only when the value sent is the device IMEI; a
                    // developer value such as "123" is hashed anew on each call.
                    builder.setImeiMd5(value.equals(imei) && !TextUtils.isEmpty(imeiMd5) ? imeiMd5 : PlatformUtils.md5(value));
                }
            }
            if (SdkSettings.canGetOAID) {
                String devOaid = (String) AdActionUtils.getCommonPref(context, "DM_SDK_COMMON_OAID", "");
                // oaid stays empty until the OAID callback has written it; until then only a
                // developer value is sent, or nothing.
                String value = !TextUtils.isEmpty(devOaid) ? devOaid : oaid;
                if (!TextUtils.isEmpty(value)) {
                    builder.setOaid(value);
                    builder.setOaidMd5(value.equals(oaid) && !TextUtils.isEmpty(oaidMd5) ? oaidMd5 : PlatformUtils.md5(value));
                }
            }
            if (SdkSettings.canGetAndroidId) {
                String androidId = (String) AdActionUtils.getCommonPref(context, "DM_SDK_COMMON_ANDROID_ID", "");
                if (TextUtils.isEmpty(androidId)) {
                    // Falls back to the system Android ID when the developer stored none; unlike
                    // the IMEI, it is not cached and its MD5 is computed on every call.
                    androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                }
                if (!TextUtils.isEmpty(androidId)) {
                    builder.setAndroidId(androidId);
                    builder.setAndroidIdMd5(PlatformUtils.md5(androidId));
                }
            }
            if (SdkSettings.canGetLocation) {
                // A geo held in the static field is preferred, and getGeo runs only while that
                // field is null.
                DMDevice.Device.Geo current = geo != null ? geo : getGeo();
                if (current != null) {
                    builder.setGeo(current);
                }
            }
        } catch (Throwable e) {
            // After a failure the fields already set are kept; the partly filled builder is still
            // built and returned below.
            PlatformUtils.logError("获取设备信息异常 : " + e);
        }
        return builder.build();
    }

    /**
     * 0 unknown or offline, 1 wifi, 2 cellular, 3 ethernet.
     */
    public static int getNetwork(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
            // No active network, or one that is not connected, reports 0, the same as an unknown
            // type.
            if (info == null || !info.isConnected()) {
                return 0;
            }
            switch (info.getType()) {
                case ConnectivityManager.TYPE_WIFI:
                    return 1;
                case ConnectivityManager.TYPE_MOBILE:
                    return 2;
                case ConnectivityManager.TYPE_ETHERNET:
                    return 3;
                // Any other connection type also falls into 0.
                default:
                    return 0;
            }
        } catch (Throwable e) {
            // Any exception, for example a SecurityException when the network-state permission is
            // missing, also yields 0.
            return 0;
        }
    }

    /**
     * The SIM operator's MCC+MNC as a number (e.g. 46000), 0 when unknown.
     */
    public static int getOperator(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String simOperator = manager != null ? manager.getSimOperator() : null;
            // The digit check keeps empty or non-numeric operator strings away from parseInt; a
            // number too large for int still throws and ends in the catch.
            if (!TextUtils.isEmpty(simOperator) && TextUtils.isDigitsOnly(simOperator)) {
                // Leading zeros are lost in the number: "00101" becomes 101 and "46000" stays
                // 46000.
                return Integer.parseInt(simOperator);
            }
        } catch (Throwable e) {
            // 未知运营商
        }
        return 0;
    }

    /**
     * Turns null into an empty string so no builder setter receives null.
     */
    public static String nonNull(String value) {
        return value != null ? value : "";
    }
}
