/*
 * Stateless static helpers. The display conversions read the context's current DisplayMetrics and
 * Configuration on every call. createChannelTracker copies a ChannelAdTracker into the protobuf
 * UnionDspTracker that the union reports use.
 */
package com.bririvan.sdk.platform.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

import com.bririvan.sdk.common.proto.UnionTracker;
import com.bririvan.sdk.misc.PlatformUtils;
import com.bririvan.sdk.platform.bean.ChannelAdTracker;

/**
 * Screen, unit and Activity helpers shared by the SDK and the app.
 */
public class OpenUtils {

    /**
     * True when the activity exists and is neither finishing nor destroyed, so UI work on it is
     * safe.
     */
    public static boolean checkActivity(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 15 dp at
        // density 2.75 is 41.25 + 0.5, which gives 41, and 20 dp gives exactly 55.
        return (int) (dp * density + 0.5f);
    }

    public static int px2dip(Context context, float px) {
        float density = context.getResources().getDisplayMetrics().density;
        // Same rounding in the other direction: 55 px at density 2.75 is 20.0 + 0.5, which gives
        // 20.
        return (int) (px / density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * True in portrait orientation.
     */
    public static boolean isVertical(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * The union report entry of one channel's ad. A failure is logged under tag, and the entry
     * holds whatever was set before it.
     */
    public static UnionTracker.UnionDspTracker createChannelTracker(ChannelAdTracker tracker, String tag) {
        UnionTracker.UnionDspTracker.Builder builder = UnionTracker.UnionDspTracker.newBuilder();
        try {
            builder.setUnionDspId(tracker.dspId);
            builder.setUnionAppid(tracker.appId);
            builder.setUnionAdZoneId(tracker.channelCodeId);
        } catch (Throwable e) {
            // A null tracker, or a null string that the protobuf setter rejects, lands here; the
            // builder keeps whatever was set before, so a null channelCodeId still yields an entry
            // with id and app id.
            PlatformUtils.logError(tag + "异常 : " + e);
        }
        return builder.build();
    }
}
