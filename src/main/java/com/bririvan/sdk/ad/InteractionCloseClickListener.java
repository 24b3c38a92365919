/*
 * Closes the interstitial through InterstitialAd.close when its close view gets a click that
 * ClickListenerBase passes on as valid.
 */
package com.bririvan.sdk.ad;

import android.view.View;

import com.bririvan.sdk.misc.ClickListenerBase;

/**
 * 插屏关闭点击事件
 */
public class InteractionCloseClickListener extends ClickListenerBase {

    public final InterstitialAd holder;

    public InteractionCloseClickListener(InterstitialAd ad) {
        holder = ad;
    }

    @Override
    public void onValidClick(View view) {
        InterstitialAd.close(holder);
    }
}
