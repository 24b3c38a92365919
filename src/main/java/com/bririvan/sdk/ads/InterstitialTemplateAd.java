/*
 * Presents a KsAdSDK interstitial ad, held by an InterstitialAdHolder, as a TemplateAd. It keeps
 * no ad state of its own: the SDK ad, tracker, listener and template ad are all read from the
 * holder's fields. Rendering only marks the template ready, bid results are passed to the SDK ad,
 * and showInteractionAd displays it on a usable Activity.
 */
package com.bririvan.sdk.ads;

import android.app.Activity;
import android.content.Context;

import com.bririvan.sdk.click.AdActionUtils;
import com.bririvan.sdk.common.bean.TemplateAd;
import com.bririvan.sdk.common.code.DMAdBiddingCode;
import com.bririvan.sdk.common.code.ErrorResult;
import com.bririvan.sdk.common.proto.UnionTracker;
import com.bririvan.sdk.platform.base.ChannelBaseAd;
import com.bririvan.sdk.platform.bean.ChannelAdTracker;
import com.bririvan.sdk.platform.interfaces.ad.DMTemplateAd;
import com.bririvan.sdk.platform.utils.OpenUtils;
import com.kwad.sdk.api.KsVideoPlayConfig;

import java.util.List;

public class InterstitialTemplateAd extends TemplateAd {
    public final Context context;
    public final InterstitialAdHolder channel;

    public InterstitialTemplateAd(InterstitialAdHolder channel, Context context) {
        this.channel = channel;
        this.context = context;
    }

    @Override
    public void startRender() {
        // No SDK render is involved; with a listener set, success only depends on the holder
        // already having a template ad, and without a listener nothing happens.
        DMTemplateAd.AdListener listener = channel.interactionListener;
        if (listener != null) {
            TemplateAd ad = channel.templateAd;
            if (ad != null) {
                ad.setReady(true);
                channel.interactionListener.onRenderSuccess();
            } else {
                listener.onRenderFail(ErrorResult.failed(), "插屏广告回调对象为空,渲染失败");
            }
        }
    }

    @Override
    public void biddingSuccess(long price) {
        try {
            // The winning price goes to the SDK ad narrowed to int, and a missing ad or a thrown
            // error is only logged.
            if (channel.ksAd != null) {
                channel.ksAd.setBidEcpm((int) price, 0L);
            } else {
                AdActionUtils.logChannelError("插屏广告竞价成功上报失败,广告对象为空");
            }
        } catch (Throwable e) {
            AdActionUtils.logChannelError("插屏->上报竞价成功事件异常 : " + e.toString());
        }
        // The platform success report is sent even when the SDK report above failed.
        ChannelBaseAd.platformAdBiddingSuccessReport(context, channel.tracker, "快手->插屏->应用层竞价成功->");
    }

    @Override
    public void biddingFailed(long winPrice, DMAdBiddingCode code) {
        // The loss report goes through the holder's static helper, then the platform's own failure
        // report follows.
        InterstitialAdHolder.ksBiddingFailed(channel, winPrice);
        ChannelBaseAd.platformAdBiddingFailedReport(context, channel.tracker, "快手->插屏->应用层竞价失败->");
    }

    @Override
    public void biddingFailedPrivate(List<UnionTracker.UnionDspTracker> trackerList,
                                     ChannelAdTracker channelAdTracker,
                                     long price, DMAdBiddingCode code) {
        // Reports the loss at the given price, then adds a tracker built from the passed channel
        // tracker to the caller's list when that list exists.
        InterstitialAdHolder.ksBiddingFailed(channel, price);
        if (trackerList != null) {
            trackerList.add(OpenUtils.createChannelTracker(channelAdTracker, "聚合SDK->快手->插屏->组装竞价失败Tracker->"));
        }
    }

    @Override
    public void setTemplateAdListener(DMTemplateAd.AdInteractionListener listener) {
        // Stored on the holder, where startRender reads it.
        channel.interactionListener = listener;
    }

    @Override
    public void destroy() {
        // Only the holder's tracker is cleared; the SDK ad stays, so it can still be shown.
        if (channel.tracker != null) {
            channel.tracker = null;
        }
    }

    @Override
    public void showInteractionAd(Activity activity) {
        // 没有插屏Activity,没有Activity不进行广告显示接口请求
        if (!OpenUtils.checkActivity(activity)) {
            return;
        }
        // Shown with a default play configuration; with no SDK ad the call is only logged.
        if (channel.ksAd != null) {
            // 插屏广告播放配置
            KsVideoPlayConfig videoPlayConfig = new KsVideoPlayConfig.Builder().build();
            // 展示插屏广告
            channel.ksAd.showInterstitialAd(activity, videoPlayConfig);
        } else {
            AdActionUtils.logChannelError("插屏广告对象为空,无法调用显示接口");
        }
    }
}
