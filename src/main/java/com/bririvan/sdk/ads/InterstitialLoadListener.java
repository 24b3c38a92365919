/*
 * Receives the Ks SDK's interstitial load results for one InterstitialAdHolder and writes them
 * back onto that holder. A load error goes straight to the holder's request listener. A loaded
 * list has its first ad stored, priced and reported as a success. An interaction listener is then
 * attached that forwards show, click, close and video errors to the holder's interactionListener
 * and reports show and click events to the platform. The holder's fields are read at callback
 * time, so listeners set on it after loading are still used.
 */
package com.bririvan.sdk.ads;

import android.content.Context;

import com.bririvan.sdk.click.AdActionUtils;
import com.bririvan.sdk.platform.base.ChannelBaseAd;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsLoadManager;

import java.util.List;

public class InterstitialLoadListener implements KsLoadManager.InterstitialAdListener {
    public final InterstitialAdHolder holder;
    public final Context context;

    public InterstitialLoadListener(InterstitialAdHolder holder, Context context) {
        this.holder = holder;
        this.context = context;
    }

    @Override
    public void onError(int code, String msg) {
        // Unlike notifyFailed, this passes only the SDK's message to onFailed; the code is only
        // logged.
        AdActionUtils.logChannelError("插屏广告请求失败, code= " + code + " ,msg= " + msg);
        if (holder.requestListener != null) {
            holder.requestListener.onFailed(holder.tracker, msg);
        }
    }

    @Override
    public void onRequestResult(int adNumber) {

    }

    @Override
    public void onInterstitialAdLoad(List<KsInterstitialAd> adList) {
        // Without a request listener or template wrapper the result is dropped and ksAd is not
        // stored.
        if (holder.requestListener == null || holder.templateAd == null) {
            return;
        }
        if (adList != null && !adList.isEmpty()) {
            holder.ksAd = adList.get(0);
            if (holder.ksAd != null) {
                int ecpm = holder.ksAd.getECPM();
                // An eCPM of 0 or below fails the request: ecpm = 0 leads to notifyFailed, while
                // ecpm = 1 goes on to pricing.
                if (ecpm < 1) {
                    holder.notifyFailed("插屏广告原价低于1分钱,不参与竞价,广告请求失败, ecpm = " + ecpm);
                    return;
                }
                // Without a tracker the profit rate type is 0 and the price and timestamp are not
                // recorded, but the template still gets the bid price.
                int type = holder.tracker != null ? holder.tracker.profitRate : 0;
                long bidPrice = ChannelBaseAd.getPrice(ecpm, type);
                if (holder.tracker != null) {
                    holder.tracker.setPrice(ecpm);
                    holder.tracker.setBidPrice(bidPrice);
                    holder.tracker.setBidTs(ChannelBaseAd.getTime());
                }
                AdActionUtils.logChannelInfo("插屏广告原价 = " + ecpm + " 分,扣掉利润率之后 = " + bidPrice + " 分");
                holder.templateAd.setBidPrice(bidPrice);
                holder.requestListener.onSuccess(holder.templateAd, holder.tracker);

                // The listener is attached after onSuccess. Each callback checks
                // interactionListener at the moment it fires, because that field may still be
                // unset.
                holder.ksAd.setAdInteractionListener(new KsInterstitialAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked() {
                        if (holder.interactionListener != null) {
                            holder.interactionListener.onAdClick();
                        }
                        ChannelBaseAd.platformAdClickReport(context, holder.tracker, "快手->插屏->点击事件->");
                    }
                    @Override
                    public void onPageDismiss() {
                    }
                    @Override
                    public void onSkippedAd() {
                    }
                    @Override
                    public void onAdShow() {
                        if (holder.interactionListener != null) {
                            holder.interactionListener.onAdShow();
                        }
                        ChannelBaseAd.platformAdShowReport(context, holder.tracker, "快手->插屏->曝光事件->");
                    }
                    @Override
                    public void onAdClosed() {
                        AdActionUtils.logChannelDebug("插屏\u2f34告\u2eda\u2faf关闭");
                        if (holder.interactionListener != null) {
                            holder.interactionListener.onAdClose();
                        }
                    }
                    @Override
                    public void onVideoPlayStart() {
                        AdActionUtils.logChannelDebug("插屏视频播放开始");
                    }
                    @Override
                    public void onVideoPlayError(int code, int extra) {
                        AdActionUtils.logChannelError("插屏视频播放出错, code = " + code + " , extra = " + extra);
                        if (holder.interactionListener != null) {
                            // Video play errors are surfaced as render failures with the SDK code;
                            // extra is only logged.
                            holder.interactionListener.onRenderFail(code, "插屏视频播放出错");
                        }
                    }
                    @Override
                    public void onVideoPlayEnd() {
                        AdActionUtils.logChannelDebug("插屏视频播放完成");
                    }
                });
            } else {
                holder.notifyFailed("渠道返回的插屏广告为空,无法展示");
            }
        } else {
            holder.notifyFailed("渠道无插屏广告信息返回");
        }
    }
}
