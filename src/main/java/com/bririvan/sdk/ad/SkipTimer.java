/*
 * Drives the splash skip label from a CountdownHandler. Each tick shows whole seconds left,
 * rounded down (2500 ms shows 2), and finishing closes the splash through SplashAd.handleClose.
 */
package com.bririvan.sdk.ad;

import com.bririvan.sdk.misc.CountdownHandler;

/**
 * 跳过按钮倒计时
 */
public class SkipTimer extends CountdownHandler {
    public final SplashAd owner;

    public SkipTimer(SplashAd splash, long millis) {
        super(millis);
        this.owner = splash;
    }

    @Override
    public void onTick(long millisLeft) {
        long secondsLeft = millisLeft / 1000;
        owner.skipText.setText("跳过 " + secondsLeft);
    }

    @Override
    public void onFinish() {
        SplashAd.handleClose(owner);
    }
}
