/*
 * Loads a splash ad through the Kwad SDK and wraps it in a TemplateAd that the aggregation layer
 * bids with, renders and shows. loadAd stores the config, listener and tracker on the instance,
 * builds the wrapper, then requests the ad. The load callback keeps the SDK ad in splashAd, prices
 * it and hands the wrapper to loadListener. Later calls on the wrapper read those same fields:
 * startRender checks the ad is still usable, showSplashAd passes display to SplashRenderTask, and
 * the bidding callbacks report the outcome to the SDK ad and the platform.
 */
package com.bririvan.sdk.ads;

import android.content.Context;
import android.view.ViewGroup;

import com.bririvan.sdk.click.AdActionUtils;
import com.bririvan.sdk.common.bean.TemplateAd;
import com.bririvan.sdk.common.code.DMAdBiddingCode;
import com.bririvan.sdk.common.code.ErrorResult;
import com.bririvan.sdk.common.config.DMAdConfig;
import com.bririvan.sdk.common.proto.UnionTracker;
import com.bririvan.sdk.platform.base.ChannelBaseAd;
import com.bririvan.sdk.platform.bean.ChannelAdTracker;
import com.bririvan.sdk.platform.interfaces.ad.DMTemplateAd;
import com.bririvan.sdk.platform.interfaces.channel.ChannelAdLoadListener;
import com.bririvan.sdk.platform.utils.OpenUtils;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.kwad.sdk.api.model.AdExposureFailedReason;

import java.util.List;

public class SplashAdChannel extends ChannelBaseAd {

    public TemplateAd templateAd;
    /**
     * Set only by the load callback and read by bidding, rendering and showing; it stays null
     * until then, and each of those paths in this class checks for that.
     */
    public KsSplashScreenAd splashAd;
    public DMTemplateAd.SplashAdListener splashListener;
    public ChannelAdLoadListener loadListener;
    public DMAdConfig adConfig;
    /**
     * Shared with SplashRenderTask for show and click reports; the wrapper's destroy clears it,
     * after which reports and load failures carry a null tracker.
     */
    public ChannelAdTracker adTracker;

    /**
     * The context passed here is captured by the wrapper and reused for every later platform
     * report and for rendering.
     */
    public void loadAd(final Context context, ChannelAdTracker tracker, DMAdConfig adConfig, ChannelAdLoadListener loadListener) {
        try {
            this.adConfig = adConfig;
            this.loadListener = loadListener;
            this.adTracker = tracker;
            this.templateAd = new TemplateAd() {

                @Override
                public void biddingFailed(long price, DMAdBiddingCode code) {
                    // Tells the SDK ad it lost, passing the winning price, before reporting the
                    // loss to the platform.
                    reportBiddingFailure(SplashAdChannel.this, price);
                    platformAdBiddingFailedReport(context, adTracker, "快手->开屏->应用层竞价失败->");
                }

                @Override
                public void biddingFailedPrivate(List<UnionTracker.UnionDspTracker> trackerList, ChannelAdTracker channelTracker, long price, DMAdBiddingCode code) {
                    reportBiddingFailure(SplashAdChannel.this, price);
                    // With a list, the failure is added to it as a tracker instead of being sent
                    // to the platform here.
                    if (trackerList != null) {
                        trackerList.add(OpenUtils.createChannelTracker(channelTracker, "聚合SDK->快手->开屏->组装竞价失败Tracker->"));
                    }
                }

                @Override
                public void biddingSuccess(long price) {
                    try {
                        if (splashAd != null) {
                            // The winning price is narrowed to int for the SDK; any exception is
                            // only logged so the platform success report below still runs.
                            splashAd.setBidEcpm((int) price, 0L);
                        } else {
                            AdActionUtils.logChannelError("开屏广告竞价成功上报失败,广告对象为空");
                        }
                    } catch (Throwable error) {
                        AdActionUtils.logChannelError("开屏->上报竞价成功事件异常 : " + error.toString());
                    }
                    platformAdBiddingSuccessReport(context, adTracker, "快手->开屏->应用层竞价成功->");
                }

                @Override
                public void destroy() {
                    if (adTracker != null) {
                        adTracker = null;
                    }
                }

                @Override
                public void setSplashAdListener(DMTemplateAd.SplashAdListener listener) {
                    splashListener = listener;
                }

                @Override
                public void showSplashAd(ViewGroup container) {
                    try {
                        // Display is posted to the container, so the view is added later from the
                        // container's message queue rather than inside this call; a missing
                        // context, ad or container fails at once as a render failure.
                        if (context != null && splashAd != null && container != null) {
                            container.post(new SplashRenderTask(SplashAdChannel.this, context, container));
                        } else {
                            reportRenderFail("开屏实例化对象无法获取,展示失败");
                        }
                    } catch (Throwable error) {
                        reportRenderFail("开屏广告显示异常 : " + error.toString());
                    }
                }

                @Override
                public void startRender() {
                    if (SplashAdChannel.this.loadListener != null) {
                        // isAdEnable lets an ad that loaded but is no longer usable fail render
                        // instead of being marked ready. With no load listener nothing is reported
                        // either way.
                        if (splashAd != null && splashAd.isAdEnable()) {
                            templateAd.setReady(true);
                            SplashAdChannel.this.loadListener.onRenderSuccess(templateAd);
                        } else {
                            reportRenderFail("开屏广告渲染失败");
                        }
                    }
                }
            };
            //获取广告控制器
            KsLoadManager loadManager = KsAdSDK.getLoadManager();
            if (loadManager != null) {
                KsScene scene = new KsScene.Builder(Long.valueOf(tracker.getChannelCodeId())).build();
                loadManager.loadSplashScreenAd(scene, new KsLoadManager.SplashScreenAdListener() {
                    @Override
                    public void onError(int code, String msg) {
                        AdActionUtils.logChannelError("开屏广告请求失败, code= " + code + " ,msg= " + msg);
                        if (SplashAdChannel.this.loadListener != null) {
                            SplashAdChannel.this.loadListener.onLoadFail(adTracker, msg);
                        }
                    }

                    @Override
                    public void onSplashScreenAdLoad(KsSplashScreenAd ad) {
                        if (SplashAdChannel.this.loadListener != null) {
                            if (ad != null && templateAd != null) {
                                // The ad is kept before the price check, so an ad rejected for a
                                // low price still sits in splashAd.
                                splashAd = ad;
                                int ecpm = ad.getECPM();
                                // An ecpm of 0, or any negative value, never enters bidding and
                                // ends as a load failure.
                                if (ecpm < 1) {
                                    reportLoadFail("开屏广告原价低于1分钱,不参与竞价,广告请求失败, ecpm = " + ecpm);
                                    return;
                                }
                                // Without a tracker the profit rate falls back to 0 and no prices
                                // are recorded, but the ad still loads with the computed bid
                                // price.
                                int rate = adTracker != null ? adTracker.profitRate : 0;
                                long newPrice = getPrice(ecpm, rate);
                                if (adTracker != null) {
                                    adTracker.setPrice(ecpm);
                                    adTracker.setBidPrice(newPrice);
                                    adTracker.setBidTs(getTime());
                                }
                                AdActionUtils.logChannelInfo("开屏广告原价 = " + ecpm + " 分,扣掉利润率之后 = " + newPrice + " 分");
                                // The wrapper carries the adjusted price into bidding, while the
                                // tracker keeps both the raw ecpm and the adjusted price.
                                templateAd.setBidPrice(newPrice);
                                SplashAdChannel.this.loadListener.onLoadSuccess(templateAd, adTracker);
                            } else {
                                reportLoadFail("开屏广告获取失败");
                            }
                        }
                    }

                    @Override
                    public void onRequestResult(int code) {
                    }
                });
            } else {
                reportLoadFail("开屏广告控制器为空");
            }
        } catch (Throwable error) {
            reportLoadFail("开屏广告请求异常: " + error.toString());
        }
    }

    /**
     * Static so the wrapper can call it with the enclosing channel; the winning price is narrowed
     * to int for the failure reason, and errors are only logged.
     */
    public static void reportBiddingFailure(SplashAdChannel splashAdChannel, long newPrice) {
        try {
            if (splashAdChannel.splashAd != null) {
                AdExposureFailedReason failedReason = new AdExposureFailedReason();
                failedReason.setWinEcpm((int) newPrice);
                splashAdChannel.splashAd.reportAdExposureFailed(2, failedReason);
            } else {
                AdActionUtils.logChannelError("开屏广告竞价失败上报失败,广告对象为空");
            }
        } catch (Throwable error) {
            AdActionUtils.logChannelError("开屏->上报竞价失败事件异常 : " + error.toString());
        }
    }

    /**
     * Forwards with the current tracker, which may already be null; a missing listener leaves only
     * the log.
     */
    public final void reportLoadFail(String error) {
        AdActionUtils.logChannelError(error);
        if (loadListener != null) {
            loadListener.onLoadFail(adTracker, error);
        }
    }

    /**
     * Failures sent from this class all use the generic failed result, whereas show errors in
     * SplashRenderTask pass the SDK's own code.
     */
    public final void reportRenderFail(String error) {
        AdActionUtils.logChannelError(error);
        if (loadListener != null) {
            loadListener.onRenderFail(ErrorResult.failed(), error);
        }
    }
}
