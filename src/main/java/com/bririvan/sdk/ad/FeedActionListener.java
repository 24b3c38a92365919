/*
 * Turns a shake from the feed ad's shake detector into a full click. It resets the shared click
 * info, marks it as a shake click, and reports the click. Then it reports through the tracker and
 * runs the ad's click action with the callback given at construction.
 */
package com.bririvan.sdk.ad;

import com.bririvan.sdk.callback.AdClickCallback;
import com.bririvan.sdk.click.AdActionUtils;
import com.bririvan.sdk.sensor.ShakeDetector;

/**
 * 信息流点击监听
 */
public class FeedActionListener implements ShakeDetector.ShakeListener {
    public final InfoFlowAdView holder;
    public final AdClickCallback listener;

    public FeedActionListener(InfoFlowAdView holder, AdClickCallback listener) {
        this.holder = holder;
        this.listener = listener;
    }

    @Override
    public void onShake() {
        holder.clickInfo.reset();
        // Click type 2 marks clicks raised by the shake detector.
        holder.clickInfo.sld = 2;
        AdActionUtils.reportAdClick(holder.context, holder.adData, holder.clickInfo, "多盟->信息流->");
        // The template listener hears of the click only when shouldReduceClick returns true for
        // this dsp and template id 20005. The reports before and after it run either way.
        if (AdActionUtils.shouldReduceClick(holder.dspId, 20005, "多盟->信息流->")) {
            if (holder.templateListener != null) {
                holder.templateListener.onAdClick();
            }
        }
        BaseAdLoader.reportClick(holder.context, holder.tracker, "信息流->");
        AdActionUtils.handleClickAction(holder.context, holder.adData, listener, null);
    }
}
