/*
 * Success and failure carry the ChannelAdTracker so the caller can report each channel's bid or
 * loss; onCancel, as sent by AbstractChannel's default banner load, carries only a message.
 */
package com.bririvan.sdk.platform.interfaces.channel;

import com.bririvan.sdk.platform.bean.ChannelAdTracker;
import com.bririvan.sdk.platform.interfaces.ad.DMTemplateAd;

/**
 * One channel's answer to a feed, banner or interstitial request: a bid, a failure, or a cancel
 * when the request could not be made.
 */
public interface ChannelAdRequestListener {
    void onSuccess(DMTemplateAd ad, ChannelAdTracker tracker);

    void onFailed(ChannelAdTracker tracker, String message);

    void onCancel(String message);
}
