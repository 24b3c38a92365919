/*
 * Turns a touch on a native ad view into a click: the down position is recorded, and on release
 * the up position is recorded, the caller's listener is told and the ad's click action runs.
 */
package com.bririvan.sdk.ad;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.bririvan.sdk.click.AdActionUtils;

public class NativeTouchListener implements View.OnTouchListener {

    public final NativeRenderAd renderAd;
    public final Context context;

    public NativeTouchListener(NativeRenderAd renderAd, Context context) {
        this.renderAd = renderAd;
        this.context = context;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int eventAction = event.getAction();
        switch (eventAction) {
            case MotionEvent.ACTION_DOWN:
                //记录手指按下位置
                AdActionUtils.recordDownPosition(renderAd.context, renderAd.tracker, event);
                // Consuming the down event lets the view receive the matching up; moves, cancels
                // and other actions return false.
                return true;
            case MotionEvent.ACTION_UP:
                //记录最后手指抬起的位置
                AdActionUtils.recordUpPosition(renderAd.context, renderAd.tracker, event, renderAd.adData, true, renderAd.getAdType());
                if (renderAd.listener != null) {
                    renderAd.listener.onAdClick();
                }
                AdActionUtils.onAdClick(context, renderAd.adData);
                return true;
        }
        return false;
    }
}
