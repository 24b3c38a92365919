/*
 * Thin wrapper that forwards the ad, reason and timestamp to AdActionUtils.reportDeeplinkTrack,
 * with the result fixed at 0.
 */
package com.bririvan.sdk.report;

import android.content.Context;

import com.bririvan.sdk.click.AdActionUtils;
import com.bririvan.sdk.common.proto.DMAdsApi;

/**
 * Reports a deeplink that opened the other app (result 0), with the time the user spent there.
 */
public class DeepLinkReporter {

    public static void report(Context context, DMAdsApi.RTBAdsResponseInfo.Seat.Ad ad, String reason,
                              long timestamp) {
        AdActionUtils.reportDeeplinkTrack(ad, 0, reason, timestamp);
    }
}
