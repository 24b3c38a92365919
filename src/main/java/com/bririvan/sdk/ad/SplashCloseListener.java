/*
 * Runs when shake is turned off for the splash ad. It marks the splash ready, releases its helper,
 * and swaps the bottom layout for the info layout.
 */
package com.bririvan.sdk.ad;

import com.bririvan.sdk.misc.PlatformUtils;
import com.bririvan.sdk.sensor.CloseCallback;

/**
 * 开屏陀螺仪关闭监听
 */
public class SplashCloseListener implements CloseCallback {
    public final SplashAd splash;

    public SplashCloseListener(SplashAd splash) {
        this.splash = splash;
    }

    @Override
    public void onClose() {
        PlatformUtils.logError("多盟->开屏->关闭陀螺仪功能");
        SplashAd.setReady(splash, true);
        splash.releaseHelper();
        PlatformUtils.setGone(splash.bottomLayout);
        PlatformUtils.setVisible(splash.infoLayout);
    }
}
