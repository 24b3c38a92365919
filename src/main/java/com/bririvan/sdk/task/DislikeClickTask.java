/*
 * Sits between the dislike dialog and the app's listener: each event is forwarded if the app set a
 * listener, and a chosen item is also reported for this ad through
 * AdActionUtils.reportDislikeAction. The reason id is found by looking up the chosen text among
 * the values of the dislike map in the config held by ConfigRequester.
 */
package com.bririvan.sdk.task;

import com.bririvan.sdk.click.AdActionUtils;
import com.bririvan.sdk.common.proto.DMAdsApi;
import com.bririvan.sdk.config.AdConfig;
import com.bririvan.sdk.helper.ConfigRequester;
import com.bririvan.sdk.misc.PlatformUtils;
import com.bririvan.sdk.platform.interfaces.ad.DMTemplateAd;

import java.util.Map;

/**
 * Listener of the dislike dialog opened by showDislike: passes show, choice and close on to the
 * app's listener and reports the chosen reason (its id in the dislike map, e.g. 101) as the
 * dislike operate type.
 */
public class DislikeClickTask implements DMTemplateAd.DislikeAdListener {
    public final DMTemplateAd.DislikeAdListener callback;
    public final String TAG;
    public final DMAdsApi.RTBAdsResponseInfo.Seat.Ad ad;

    public DislikeClickTask(DMTemplateAd.DislikeAdListener callback, String TAG,
                            DMAdsApi.RTBAdsResponseInfo.Seat.Ad ad) {
        this.callback = callback;
        this.TAG = TAG;
        this.ad = ad;
    }

    @Override
    public void onShow() {
        if (callback != null) {
            callback.onShow();
        }
    }

    @Override
    public void onItemClick(int position, String message) {
        // Forwarding and reporting are independent: the report below goes out whether or not an
        // app listener is set.
        if (callback != null) {
            callback.onItemClick(position, message);
        } else {
            PlatformUtils.logError(TAG + "DislikeDialog-onItemClick()被监听到,callback为空");
        }
        // 上报Dislike事件
        AdActionUtils.reportDislikeAction(ad, reasonId(message), TAG);
    }

    @Override
    public void onClose() {
        if (callback != null) {
            callback.onClose();
        }
    }

    private static int reasonId(String message) {
        AdConfig config = ConfigRequester.adConfig;
        if (config != null) {
            // Compares each value with the exact text; if two entries share it, the first in the
            // map's iteration order wins.
            for (Map.Entry<Integer, String> entry : config.getDislikeMap().entrySet()) {
                if (entry.getValue() != null && entry.getValue().equals(message)) {
                    return entry.getKey();
                }
            }
        }
        // Returned when no config is loaded or no entry matches the text, including when the
        // message is null.
        return 101;
    }
}
