/*
 * Turns the result of loading the feed ad's main image into its render outcome, through the
 * InfoFlowAdView state that the other listeners share.
 */
package com.bririvan.sdk.ad;

import com.bririvan.sdk.misc.CoverLoadListener;
import com.bririvan.sdk.misc.PlatformUtils;

/**
 * 大图加载监听
 */
public class FeedImageLoadCallback implements CoverLoadListener {
    public final InfoFlowAdView holder;

    public FeedImageLoadCallback(InfoFlowAdView holder) {
        this.holder = holder;
    }

    @Override
    public boolean onSuccess() {
        PlatformUtils.logDebug("多盟->信息流->大图加载成功");
        // The view is attached and the ad marked ready before onRenderSuccess, so a host that
        // shows the ad from that callback finds it ready.
        if (holder.templateAd != null) {
            holder.templateAd.setView(holder.adView);
            holder.templateAd.setReady(true);
        }
        if (holder.templateListener != null) {
            holder.templateListener.onRenderSuccess();
        }
        return false;
    }

    @Override
    public boolean onLoadFailed(String error) {
        // Unlike the logo, a failed main image fails the whole render.
        PlatformUtils.setGone(holder.iconView);
        holder.reportRenderFail("大图加载失败: " + error);
        return true;
    }
}
