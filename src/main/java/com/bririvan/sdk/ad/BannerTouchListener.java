/*
 * Turns a touch on the banner container into a click. The down position is recorded, and on
 * release the up position is recorded, the host is told, the click is reported and the ad's click
 * action runs.
 */
package com.bririvan.sdk.ad;

import android.view.MotionEvent;
import android.view.View;

import com.bririvan.sdk.click.AdActionUtils;

public class BannerTouchListener implements View.OnTouchListener {
    public final BannerAd banner;

    public BannerTouchListener(BannerAd banner) {
        this.banner = banner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                AdActionUtils.recordDownPosition(banner.context, banner.clickInfo, event);
                // Consuming the down event is what lets this view receive the matching up event.
                return true;

            case MotionEvent.ACTION_UP:
                AdActionUtils.recordUpPosition(banner.context, banner.clickInfo, event, banner.ad, true, banner.getAdType());

                if (banner.templateListener != null) {
                    banner.templateListener.onAdClick();
                }

                BaseAdLoader.reportClick(banner.context, banner.tracker, "Banner->");
                AdActionUtils.onAdClick(banner.context, banner.ad);
                return true;
        }
        return false;
    }
}
