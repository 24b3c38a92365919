/*
 * Unlike ChannelAdRequestListener, this pairs the load result with a render result, and
 * onLoadCancel carries no tracker, only a message.
 */
package com.bririvan.sdk.platform.interfaces.channel;

import com.bririvan.sdk.platform.bean.ChannelAdTracker;
import com.bririvan.sdk.platform.interfaces.ad.DMTemplateAd;

/**
 * One channel's answer to a splash or reward video request, which also reports rendering.
 */
public interface ChannelAdLoadListener {
    void onLoadSuccess(DMTemplateAd ad, ChannelAdTracker tracker);

    void onLoadFail(ChannelAdTracker tracker, String message);

    void onLoadCancel(String message);

    void onRenderSuccess(DMTemplateAd ad);

    void onRenderFail(int code, String message);
}
