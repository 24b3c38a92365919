/*
 * Keeps the ad view's current size in the click record, so a click report carries it. The record's
 * width and height are overwritten on every layout pass, after being converted with px2dip.
 */
package com.bririvan.sdk.task;

import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;

import com.bririvan.sdk.bean.AdClickInfo;
import com.bririvan.sdk.platform.utils.OpenUtils;

/**
 * Keeps the click record's view size (in dip, like the raw touch coordinates) up to date with
 * every layout of the ad view.
 */
public class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final View rootView;
    public final AdClickInfo adClick;
    public final Context context;

    public GlobalLayoutListener(View rootView, AdClickInfo adClick, Context context) {
        this.rootView = rootView;
        this.adClick = adClick;
        this.context = context;
    }

    @Override
    public void onGlobalLayout() {
        // This runs after every layout pass, so a resize is picked up. Before the view's first
        // layout its width and height read 0.
        adClick.width = OpenUtils.px2dip(context, rootView.getWidth());
        adClick.height = OpenUtils.px2dip(context, rootView.getHeight());
    }
}
