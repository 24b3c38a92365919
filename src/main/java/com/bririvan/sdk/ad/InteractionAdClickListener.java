package com.bririvan.sdk.ad;

import com.bririvan.sdk.click.AdActionUtils;
import com.bririvan.sdk.common.config.DMAdConfig;
import com.bririvan.sdk.sensor.ShakeDetector;

/**
 * 插屏点击事件业务实现
 */
public class InteractionAdClickListener implements ShakeDetector.ShakeListener {

    public final InterstitialAd holder;

    public InteractionAdClickListener(InterstitialAd ad) {
        holder = ad;
    }

    /**
     * This is called by the shake detector when the shake triggers. It assumes startRender has set
     * clickInfo and destroy() has not cleared it.
     */
    @Override
    public void onShake() {
        holder.clickInfo.reset();
        // Click type 2 marks a shake-triggered click.
        holder.clickInfo.sld = 2;
        AdActionUtils.reportAdClick(holder.context, holder.adData, holder.clickInfo, "示例->插屏->");
        // The app's onAdClick callback depends on shouldReduceClick with the same dspId and
        // 50001 used in startRender.
        if (AdActionUtils.shouldReduceClick(holder.dspId, 50001, "示例->插屏->")) {
            if (holder.listener != null) {
                holder.listener.onAdClick();
            }
        }
        BaseAdLoader.reportClick(holder.context, holder.channelTracker, "插屏->");
        DMAdConfig config = holder.config;
        // The dialog closes before the ad action opens, but only when the config enables it.
        if (config != null && config.isInteractionAdClickCloseDialog()) {
            InterstitialAd.close(holder);
        }
        AdActionUtils.onAdClick(holder.context, holder.adData);
    }
}
