/*
 * Turns touches on the splash ad into clicks. A press records the down position into the shared
 * click info, and a release records the up position and hands the click to SplashAd.handleClick.
 */
package com.bririvan.sdk.ad;

import android.view.MotionEvent;
import android.view.View;

import com.bririvan.sdk.click.AdActionUtils;
import com.bririvan.sdk.common.proto.DMAdsApi.RTBAdsResponseInfo.Seat.Ad;

/**
 * 开屏触摸事件
 */
public class SplashTouchListener implements View.OnTouchListener {
    public final SplashAd splashHolder;
    public final Ad ad;

    public SplashTouchListener(SplashAd splashHolder, Ad ad) {
        this.splashHolder = splashHolder;
        this.ad = ad;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            AdActionUtils.recordDownPosition(splashHolder.context, splashHolder.clickInfo, event);
            // Consuming ACTION_DOWN is what lets this view receive the matching ACTION_UP. Other
            // actions, such as moves and cancels, return false.
            return true;
        } else if (action == MotionEvent.ACTION_UP) {
            AdActionUtils.recordUpPosition(splashHolder.context, splashHolder.clickInfo, event, ad, true, "多盟->开屏->");
            SplashAd.handleClick(splashHolder, ad, false);
            return true;
        }
        return false;
    }
}
