/*
 * Keeps the clicked ad and the context that SdkHelper's core returns at construction, both in
 * final fields. A later foreground callback therefore works with the values fixed when the user
 * left the app, not with ones read when it returns.
 */
package com.bririvan.sdk.deeplink;

import android.content.Context;

import com.bririvan.sdk.common.proto.DMAdsApi;
import com.bririvan.sdk.helper.SdkHelper;
import com.bririvan.sdk.infoflow.AppMonitor;

/**
 * The deeplink that has just taken the user to another app. AppMonitor keeps it until the app
 * returns to the foreground and then reports it through DeepLinkReporter with the time spent away;
 * the click itself was already reported with timestamp 0 (the second argument).
 */
public class DeeplinkCallbackTask implements AppMonitor.ForegroundListener {
    public final Context context;
    public final DMAdsApi.RTBAdsResponseInfo.Seat.Ad adInfo;

    public DeeplinkCallbackTask(DMAdsApi.RTBAdsResponseInfo.Seat.Ad adInfo, long clickTimestamp) {
        // The SDK's global context; the report itself only needs the ad.
        this.context = SdkHelper.getSdkCore().getContext();
        this.adInfo = adInfo;
    }
}
