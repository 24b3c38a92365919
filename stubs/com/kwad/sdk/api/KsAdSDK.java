// Stand-in for the second ad network's SDK (com.kwad.sdk.api): its entry point. It works without
// any network: init answers at once, and loads hand back ads built here (see StandInAds) on the
// main thread, each with the price (ECPM, in fen) set for its format.
//
// Test hooks: setEcpm(format, ecpm) sets the price each format returns; setLoadError(format, true)
// makes that format's loads fail through onError; getBidReports() lists the win / loss reports
// the caller made (e.g. "FEED win 500", "SPLASH loss 800").
package com.kwad.sdk.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class KsAdSDK {

    public enum Format { FEED, SPLASH, INTERSTITIAL, REWARD_VIDEO }

    static Context context;
    static SdkConfig config;
    static boolean initialized;

    static final Map<Format, Integer> ecpms = new EnumMap<>(Format.class);
    static final Map<Format, Boolean> loadErrors = new EnumMap<>(Format.class);
    static final List<String> bidReports = new ArrayList<>();
    private static final KsLoadManager loadManager = new StandInAds.LoadManager();

    static {
        ecpms.put(Format.FEED, 450);
        ecpms.put(Format.SPLASH, 700);
        ecpms.put(Format.INTERSTITIAL, 550);
        ecpms.put(Format.REWARD_VIDEO, 1000);
    }

    /**
     * Answers through the config's init callback before returning: success when an app id is
     * given, else failure.
     */
    public static synchronized void init(Context appContext, SdkConfig sdkConfig) {
        context = appContext.getApplicationContext() != null ? appContext.getApplicationContext() : appContext;
        config = sdkConfig;
        if (sdkConfig.appId == null || sdkConfig.appId.isEmpty()) {
            initialized = false;
            if (sdkConfig.initCallback != null) {
                sdkConfig.initCallback.onFail(40001, "appId is empty");
            }
            return;
        }
        initialized = true;
        if (sdkConfig.initCallback != null) {
            sdkConfig.initCallback.onSuccess();
        }
    }

    /**
     * Starts the ad business after a successful init and answers through the start callback.
     */
    public static synchronized void start() {
        KsInitCallback callback = config != null ? config.startCallback : null;
        if (callback != null) {
            if (initialized) {
                callback.onSuccess();
            } else {
                callback.onFail(40002, "init has not succeeded");
            }
        }
    }

    /**
     * Null until init has succeeded.
     */
    public static KsLoadManager getLoadManager() {
        return initialized ? loadManager : null;
    }

    public static String getSDKVersion() {
        return "3.3.70";
    }

    // The stand-in's ads are the same with or without these.
    public static void setPersonalRecommend(boolean enabled) {
    }

    public static void setProgrammaticRecommend(boolean enabled) {
    }

    // ---- test hooks ----

    public static synchronized void setEcpm(Format format, int ecpm) {
        ecpms.put(format, ecpm);
    }

    public static synchronized void setLoadError(Format format, boolean fail) {
        loadErrors.put(format, fail);
    }

    public static synchronized List<String> getBidReports() {
        return new ArrayList<>(bidReports);
    }

    static synchronized int ecpmOf(Format format) {
        return ecpms.get(format);
    }

    static synchronized boolean failsLoad(Format format) {
        return Boolean.TRUE.equals(loadErrors.get(format));
    }

    static synchronized void addBidReport(String report) {
        bidReports.add(report);
    }
}
