/*
 * Offers the same bid calls as DMTemplateAd and exposes the material through getNativeResponse.
 * registerNativeAdInteraction wires the app's own views, so that show and click events come back
 * through NativeAdListener.
 */
package com.bririvan.sdk.platform.interfaces.nativead;

import android.content.Context;
import android.view.View;

import com.bririvan.sdk.common.code.DMAdBiddingCode;

import java.util.List;

/**
 * A loaded self-rendered ad: the app draws the material itself and registers its view for
 * impression and click handling.
 */
public interface DMNativeAd {
    long getBidPrice();

    void biddingSuccess(long price);

    void biddingFailed(long price, DMAdBiddingCode code);

    DMFeedMaterial getNativeResponse();

    void registerNativeAdInteraction(Context context, View clickView, List<View> creativeViews, NativeAdListener listener);

    void destroy();

    interface NativeAdListener {
        void onAdShow();

        void onAdClick();
    }
}
