/*
 * Reports the result of the image load that startRender starts. A failure hides the image view and
 * reports a render failure. A success marks templateAd ready and tells the app listener that
 * rendering finished.
 */
package com.bririvan.sdk.ad;

import com.bririvan.sdk.misc.CoverLoadListener;
import com.bririvan.sdk.misc.PlatformUtils;

/**
 * 图片加载回调
 */
public class InteractionImageListener implements CoverLoadListener {

    public final InterstitialAd holder;

    public InteractionImageListener(InterstitialAd ad) {
        holder = ad;
    }

    @Override
    public boolean onLoadFailed(String errorMsg) {
        // The image view is hidden before the failure is reported to the listener.
        PlatformUtils.setGone(holder.adImage);
        holder.notifyRenderFail("图片加载失败 : " + errorMsg);
        return true;
    }

    @Override
    public boolean onSuccess() {
        PlatformUtils.logDebug("示例->插屏->图片加载成功");
        // templateAd and listener are checked because the load can finish after destroy has
        // cleared the listener, or when the app never set one.
        if (holder.templateAd != null) {
            holder.templateAd.setReady(true);
        }
        if (holder.listener != null) {
            holder.listener.onRenderSuccess();
        }
        return false;
    }
}
