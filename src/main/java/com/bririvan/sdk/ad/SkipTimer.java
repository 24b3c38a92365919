package com.bririvan.sdk.ad;

import com.bririvan.sdk.misc.CountdownHandler;

/**
 * 跳过按钮倒计时
 */
public class SkipTimer extends CountdownHandler {
    public final SplashAd owner;

    public SkipTimer(SplashAd syncActivity, long j) {
        super(j);
        this.owner = syncActivity;
    }

    /**
     * Shows whole seconds left, truncated: 4999 ms shows as 4.
     */
    @Override
    public void onTick(long j) {
        long j2 = j / 1000;
        owner.skipText.setText("跳过 " + j2);
    }

    /**
     * Reaching zero closes the splash, the same path as a user close.
     */
    @Override
    public void onFinish() {
        SplashAd.handleClose(owner);
    }
}
