/*
 * Closes the splash ad through SplashAd.handleClose when ClickListenerBase passes on a click it
 * accepts as valid.
 */
package com.bririvan.sdk.ad;

import android.view.View;

import com.bririvan.sdk.misc.ClickListenerBase;

/**
 * 开屏点击监听
 */
public class SplashClickAdapter extends ClickListenerBase {
    public final SplashAd holder;

    public SplashClickAdapter(SplashAd holder) {
        this.holder = holder;
    }

    @Override
    public void onValidClick(View view) {
        SplashAd.handleClose(holder);
    }
}
