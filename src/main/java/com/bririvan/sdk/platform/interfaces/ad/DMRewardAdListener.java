/*
 * Load and render are reported separately, so an ad that loaded successfully may still end in
 * onRenderFail.
 */
package com.bririvan.sdk.platform.interfaces.ad;

/**
 * Load and render results of a reward video ad.
 */
public interface DMRewardAdListener {
    void onLoadSuccess(DMTemplateAd ad);

    void onLoadFail(int code, String message);

    void onRenderSuccess(DMTemplateAd ad);

    void onRenderFail(int code, String message);
}
