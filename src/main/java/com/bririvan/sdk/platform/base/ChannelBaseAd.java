/*
 * Static helpers a channel's ad uses while bidding: they turn the channel's raw price into its bid
 * and stamp the bid time, then forward each report to PlatformUtils with the ad's ChannelAdTracker
 * and a log tag.
 */
package com.bririvan.sdk.platform.base;

import android.content.Context;

import com.bririvan.sdk.misc.PlatformUtils;
import com.bririvan.sdk.platform.bean.ChannelAdTracker;

/**
 * Base of a second-network ad: bid price after the profit margin, and the union reports for
 * show, click and the app-level bidding result.
 */
public class ChannelBaseAd {

    /**
     * The channel's price less the profit rate in percent, rounded down: 1000 at 15 gives 850.
     */
    public static long getPrice(long price, int profitRate) {
        // Multiplying before dividing keeps the cut exact in integer math: 999 at 15 gives 84915 /
        // 100 = 849, and a rate of 0 keeps the price unchanged.
        return price * (100 - profitRate) / 100;
    }

    /**
     * Bid timestamp in ms.
     */
    public static long getTime() {
        // Wall-clock time, the value stored in ChannelAdTracker.bidTs.
        return System.currentTimeMillis();
    }

    public static void platformAdShowReport(Context context, ChannelAdTracker tracker, String tag) {
        PlatformUtils.reportImpression(context, tracker, tag);
    }

    public static void platformAdClickReport(Context context, ChannelAdTracker tracker, String tag) {
        PlatformUtils.reportClick(context, tracker, tag);
    }

    public static void platformAdBiddingSuccessReport(Context context, ChannelAdTracker tracker, String tag) {
        PlatformUtils.reportWin(context, tracker, tag);
    }

    public static void platformAdBiddingFailedReport(Context context, ChannelAdTracker tracker, String tag) {
        PlatformUtils.reportLose(context, tracker, tag);
    }
}
