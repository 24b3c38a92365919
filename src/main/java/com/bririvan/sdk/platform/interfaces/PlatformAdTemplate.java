/*
 * Declares the entry points an app calls: init with the SDK config, then one load method per ad
 * form, each answering through its own listener type with the loaded ad or an error code and
 * message. Template loads hand back a DMTemplateAd that the SDK draws. loadFeedNativeAd hands back
 * a DMNativeAd whose material the app draws itself.
 */
package com.bririvan.sdk.platform.interfaces;

import android.app.Activity;
import android.content.Context;

import com.bririvan.sdk.common.config.DMAdConfig;
import com.bririvan.sdk.common.config.DMConfig;
import com.bririvan.sdk.platform.interfaces.ad.DMLoadTemplateAdListener;
import com.bririvan.sdk.platform.interfaces.ad.DMRewardAdListener;
import com.bririvan.sdk.platform.interfaces.ad.DMSplashAdListener;
import com.bririvan.sdk.platform.interfaces.nativead.DMLoadNativeAdListener;

/**
 * The SDK's public calls.
 */
public interface PlatformAdTemplate {
    void init(Context context, DMConfig dmConfig);

    boolean isInitSuccess();

    void loadBannerAdTemplate(Context context, DMAdConfig dmAdConfig, DMLoadTemplateAdListener listener);

    void loadFeedAdTemplate(Context context, DMAdConfig dmAdConfig, DMLoadTemplateAdListener listener);

    void loadFeedNativeAd(Context context, DMAdConfig dmAdConfig, DMLoadNativeAdListener listener);

    void loadInteractionAdTemplate(Context context, DMAdConfig dmAdConfig, DMLoadTemplateAdListener listener);

    void loadRewardVideoAdTemplate(Context context, DMAdConfig dmAdConfig, DMRewardAdListener listener);

    void loadSplashAdTemplate(Context context, DMAdConfig dmAdConfig, DMSplashAdListener listener);

    void requestPermissions(Activity activity);
}
