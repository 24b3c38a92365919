/*
 * Turns raw touches on an info-flow ad view into clicks. A press records its position, and a
 * release records the release position and then drives the click notification, the click report
 * and the ad's click action, all using state held by the InfoFlowAdView.
 */
package com.bririvan.sdk.ad;

import android.view.MotionEvent;
import android.view.View;

import com.bririvan.sdk.callback.AdClickCallback;
import com.bririvan.sdk.click.AdActionUtils;

/**
 * 说明 : 手势监听
 */
public class InfoFlowTouchListener implements View.OnTouchListener {
    public final InfoFlowAdView adHolder;
    public final AdClickCallback clickListener;

    public InfoFlowTouchListener(InfoFlowAdView adHolder, AdClickCallback clickListener) {
        this.adHolder = adHolder;
        this.clickListener = clickListener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true on DOWN keeps the rest of the gesture coming to this listener; any other
        // action, such as MOVE or CANCEL, falls through and returns false.
        boolean result = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //记录按下位置
                AdActionUtils.recordDownPosition(adHolder.context, adHolder.clickInfo, event);
                result = true;
                break;
            // On UP, in this order: record the position, notify templateListener, report the click,
            // then run the click action. A cancelled gesture triggers none of them.
            case MotionEvent.ACTION_UP:
                //记录抬起位置
                AdActionUtils.recordUpPosition(adHolder.context,
                        adHolder.clickInfo, event, adHolder.adData, true, "多盟->信息流->");
                if (null != adHolder.templateListener) {
                    adHolder.templateListener.onAdClick();
                }
                //只有触发了UP事件才算是点击
                BaseAdLoader.reportClick(adHolder.context, adHolder.tracker, "信息流->");
                //跳转广告
                AdActionUtils.handleClickAction(adHolder.context,
                        adHolder.adData, clickListener, null);
                result = true;
                break;
        }
        return result;
    }
}
