/*
 * Same two-stage shape as the reward listener: onLoadSuccess hands over the ad, and rendering then
 * reports its own success or failure.
 */
package com.bririvan.sdk.platform.interfaces.ad;

/**
 * Load and render results of a splash ad.
 */
public interface DMSplashAdListener {
    void onLoadSuccess(DMTemplateAd ad);

    void onLoadFail(int code, String message);

    void onRenderSuccess(DMTemplateAd ad);

    void onRenderFail(int code, String message);
}
