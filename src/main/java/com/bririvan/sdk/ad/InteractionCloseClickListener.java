package com.bririvan.sdk.ad;

import android.view.View;

import com.bririvan.sdk.misc.ClickListenerBase;

/**
 * 插屏关闭点击事件
 */
public class InteractionCloseClickListener extends ClickListenerBase {

    public final InteractionAd holder;

    public InteractionCloseClickListener(InteractionAd ad) {
        holder = ad;
    }

    @Override
    public void onViewClick(View view) {
        // Same close path as the click-to-close option in InteractionAdClickListener.
        InteractionAd.close(holder);
    }
}
