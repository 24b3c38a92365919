/*
 * Defines the object the app holds after a template load. It exposes the bid for the app's own
 * auction, the calls to render, show and destroy, and setters for the event listeners of each ad
 * form. The nested listener interfaces split events by form. AdInteractionListener adds close to
 * the feed and banner events, and RewardAdListener adds video progress and the reward result.
 */
package com.bririvan.sdk.platform.interfaces.ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bririvan.sdk.common.code.DMAdBiddingCode;

/**
 * A loaded template ad as handed to the app. Each ad type supports the calls that fit it (render
 * and view for feed and banner, showSplashAd for splash, showInteractionAd for interstitial,
 * showRewardVideoAd for reward video).
 */
public interface DMTemplateAd {

    /**
     * The ad's bid price in cents (分).
     */
    long getBidPrice();

    /**
     * The app reports that this ad won its bidding at the given price.
     */
    void biddingSuccess(long price);

    /**
     * The app reports that this ad lost, with the winning price and the reason.
     */
    void biddingFailed(long price, DMAdBiddingCode code);

    /**
     * The render result arrives through AdListener.onRenderSuccess or onRenderFail, and isReady
     * reports when rendering has finished.
     */
    void startRender();

    /**
     * True once rendering has finished and the ad can be shown.
     */
    boolean isReady();

    View getTemplateView();

    void setTemplateAdListener(AdListener listener);

    /**
     * Overload taking the interstitial listener, which also receives onAdClose.
     */
    void setTemplateAdListener(AdInteractionListener listener);

    void setDislikeAdListener(DislikeAdListener listener);

    void setSplashAdListener(SplashAdListener listener);

    void setRewardAdListener(RewardAdListener listener);

    void showSplashAd(ViewGroup container);

    void showInteractionAd(Activity activity);

    void showRewardVideoAd(Activity activity);

    void destroy();

    /**
     * Render and interaction events of feed and banner ads.
     */
    interface AdListener {
        void onRenderSuccess();

        void onRenderFail(int code, String message);

        void onAdShow();

        void onAdClick();
    }

    /**
     * Interstitial ads add the close event.
     */
    interface AdInteractionListener extends AdListener {
        void onAdClose();
    }

    /**
     * The dislike (close reason) dialog.
     */
    interface DislikeAdListener {
        void onShow();

        void onItemClick(int index, String reason);

        void onClose();
    }

    /**
     * Show, click and close events of a splash; splash load and render results come through
     * DMSplashAdListener instead.
     */
    interface SplashAdListener {
        void onAdShow();

        void onAdClick();

        void onAdClose();
    }

    /**
     * Reward video events, from show through video end, error and skip, to the reward outcome.
     */
    interface RewardAdListener {
        void onAdShow();

        void onAdClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onSkipVideo();

        /**
         * @param rewardVerify whether the reward was granted
         * @param extra        extra reward data, may be null
         */
        void onRewardArrived(boolean rewardVerify, android.os.Bundle extra);
    }
}
