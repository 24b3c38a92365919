/*
 * Holds one Ks interstitial ad for a channel request. loadAd stores the request listener and
 * tracker, builds the template wrapper, then asks the Ks load manager for an ad. The results
 * arrive in InterstitialLoadListener through this holder's public fields. Failures before or
 * during the request go through notifyFailed, and ksBiddingFailed reports a lost bid back to the
 * loaded ad.
 */
package com.bririvan.sdk.ads;

import android.content.Context;

import com.bririvan.sdk.click.AdActionUtils;
import com.bririvan.sdk.common.bean.TemplateAd;
import com.bririvan.sdk.platform.base.ChannelBaseAd;
import com.bririvan.sdk.platform.bean.ChannelAdTracker;
import com.bririvan.sdk.platform.interfaces.ad.DMTemplateAd;
import com.bririvan.sdk.platform.interfaces.channel.ChannelAdRequestListener;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.model.AdExposureFailedReason;

public class InterstitialAdHolder extends ChannelBaseAd {

    //快手插屏广告对象
    public KsInterstitialAd ksAd;

    public TemplateAd templateAd;
    //追踪信息
    public ChannelAdTracker tracker;
    //广告请求回调
    public ChannelAdRequestListener requestListener;
    //广告交互回调
    public DMTemplateAd.AdInteractionListener interactionListener;

    /**
     * 开始加载插屏广告
     */
    public void loadAd(Context context, ChannelAdTracker channelAdTracker, ChannelAdRequestListener listener) {
        try {
            // Listener and tracker are stored first so that notifyFailed and the load callbacks
            // can read them, including when a later step throws.
            this.requestListener = listener;
            this.tracker = channelAdTracker;
            templateAd = new InterstitialTemplateAd(this, context);
            if (KsAdSDK.getLoadManager() != null) {
                // A null tracker, or a code id that Long.valueOf cannot turn into a number, throws
                // here and ends in the catch below.
                KsScene scene = new KsScene.Builder(Long.valueOf(tracker.getChannelCodeId())).build();
                KsAdSDK.getLoadManager().loadInterstitialAd(scene, new InterstitialLoadListener(this, context));
            } else {
                notifyFailed("插屏广告控制器为空");
            }
        } catch (Throwable e) {
            notifyFailed("插屏广告请求出现异常: " + e.toString());
        }
    }

    public final void notifyFailed(String errMsg) {
        AdActionUtils.logChannelError(errMsg);
        if (requestListener != null) {
            requestListener.onFailed(tracker, errMsg);
        }
    }

    public static void ksBiddingFailed(InterstitialAdHolder adHolder, long showEcpm) {
        try {
            if (adHolder.ksAd != null) {
                AdExposureFailedReason failedReason = new AdExposureFailedReason();
                // The winning eCPM is narrowed to int, so values above Integer.MAX_VALUE wrap; any
                // error is only logged.
                failedReason.setWinEcpm((int)showEcpm);
                adHolder.ksAd.reportAdExposureFailed(2, failedReason);
            } else {
                AdActionUtils.logChannelError("插屏广告竞价失败上报失败,广告对象为空");
            }
        } catch (Throwable t) {
            AdActionUtils.logChannelError("插屏->上报竞价失败事件异常 : " + t.toString());
        }
    }
}
