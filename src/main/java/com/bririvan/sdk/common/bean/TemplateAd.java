/*
 * Gives each channel's template ad shared storage for the bid price, the ready flag and the view,
 * plus no-op defaults for every show and listener call of DMTemplateAd. A subclass overrides only
 * the calls its ad type uses and must implement biddingFailedPrivate. Render callbacks set the
 * ready flag once the image has loaded, so isReady stays false until then.
 */
package com.bririvan.sdk.common.bean;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bririvan.sdk.common.code.DMAdBiddingCode;
import com.bririvan.sdk.common.proto.UnionTracker;
import com.bririvan.sdk.platform.bean.ChannelAdTracker;
import com.bririvan.sdk.platform.interfaces.ad.DMTemplateAd;

import java.util.List;

/**
 * Base of every channel's template ad. It keeps the bid price, the ready flag and the rendered
 * view; each ad type overrides the calls it supports, and the rest do nothing for that type.
 */
public abstract class TemplateAd implements DMTemplateAd {
    /*出价, 单位分*/
    public long bidPrice = 0;
    /*渲染完成, 可以展示*/
    public boolean ready = false;
    /*渲染好的广告View*/
    public View templateView;

    @Override
    public long getBidPrice() {
        // Stays 0 until a caller sets the price.
        return bidPrice;
    }

    public void setBidPrice(long bidPrice) {
        this.bidPrice = bidPrice;
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    @Override
    public View getTemplateView() {
        return templateView;
    }

    public void setView(View view) {
        // Only stores the reference; the view is not added to any parent here.
        this.templateView = view;
    }

    /**
     * Used by the union auction for a losing channel: adds this channel's loss tracker to
     * trackerList (sent in one union report by the caller) instead of reporting on its own.
     */
    public abstract void biddingFailedPrivate(List<UnionTracker.UnionDspTracker> trackerList,
                                              ChannelAdTracker tracker, long price, DMAdBiddingCode code);

    /**
     * Does nothing here, so calling startRender on a type that does not override it never produces
     * a render callback.
     */
    @Override
    public void startRender() {
    }

    @Override
    public void setTemplateAdListener(AdListener listener) {
    }

    @Override
    public void setTemplateAdListener(AdInteractionListener listener) {
    }

    @Override
    public void setDislikeAdListener(DislikeAdListener listener) {
    }

    @Override
    public void setSplashAdListener(SplashAdListener listener) {
    }

    @Override
    public void setRewardAdListener(RewardAdListener listener) {
    }

    @Override
    public void showSplashAd(ViewGroup container) {
    }

    @Override
    public void showInteractionAd(Activity activity) {
    }

    @Override
    public void showRewardVideoAd(Activity activity) {
    }
}
