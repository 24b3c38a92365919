/*
 * Treats a down/up pair on an interstitial as a click: down records the touch position; up records
 * the release, notifies the ad listener, reports the click, closes the ad if configured, and then
 * runs the shared click action.
 */
package com.bririvan.sdk.ad;

import android.view.MotionEvent;
import android.view.View;

import com.bririvan.sdk.click.AdActionUtils;
import com.bririvan.sdk.common.config.DMAdConfig;
import com.bririvan.sdk.platform.interfaces.ad.DMTemplateAd;

public class InterstitialTouchListener implements View.OnTouchListener {
    public final InterstitialAd target;

    public InterstitialTouchListener(InterstitialAd target) {
        this.target = target;
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        switch(e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                AdActionUtils.recordDownPosition(this.target.context, this.target.clickInfo, e);
                // Returning true on down is what lets the view receive the matching up event.
                return true;
            case MotionEvent.ACTION_UP:
                AdActionUtils.recordUpPosition(this.target.context, this.target.clickInfo, e, this.target.adData, true, "多盟->插屏->");
                DMTemplateAd.AdListener listener = this.target.listener;
                if(listener != null) {
                    listener.onAdClick();
                }

                BaseAdLoader.reportClick(this.target.context, this.target.channelTracker, "插屏->");
                DMAdConfig config = this.target.config;
                // Closing happens only when a config exists and asks for it, and it runs before
                // AdActionUtils.onAdClick.
                if(config != null && config.isInteractionAdClickCloseDialog()) {
                    InterstitialAd.close(this.target);
                }

                AdActionUtils.onAdClick(this.target.context, this.target.adData);
                return true;
        }

        // Move, cancel and other actions are not consumed.
        return false;
    }
}
