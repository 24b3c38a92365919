/*
 * Loads one Ks reward video ad and exposes it through an anonymous TemplateAd whose bidding, show
 * and destroy methods act on the holder's ksAd, tracker and listener fields. The load runs in two
 * stages. First, onRewardVideoResult stores the first ad, rejects an eCPM below 1, sets the bid
 * price and calls onLoadSuccess. Later, onRewardVideoAdLoad marks the template ready and calls
 * onRenderSuccess. Showing works only once ksAd is set and enabled, and it attaches a
 * RewardVideoListener built from this holder.
 */
package com.bririvan.sdk.ads;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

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
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.kwad.sdk.api.model.AdExposureFailedReason;

import java.util.HashMap;
import java.util.List;

public class RewardVideoAdHolder extends ChannelBaseAd {

    //快手激励视频广告对象
    public KsRewardVideoAd ksAd;

    public TemplateAd templateAd;
    //追踪信息
    public ChannelAdTracker tracker;
    //回调
    public ChannelAdLoadListener loadListener;
    //广告交互
    public DMTemplateAd.RewardAdListener rewardListener;

    /**
     * 开始加载激励视频广告
     */
    public void loadAd(final Context context, ChannelAdTracker channelAdTracker, DMAdConfig adConfig, ChannelAdLoadListener listener) {
        try {
            // Listener and tracker are stored before anything can throw, so the final catch and
            // the SDK callbacks can report through them.
            this.loadListener = listener;
            this.tracker = channelAdTracker;
            // The wrapper reads ksAd, tracker and loadListener from the holder each time a method
            // runs, so it sees the ad stored later by the load callback.
            this.templateAd = new TemplateAd() {
                @Override
                public void biddingSuccess(long price) {
                    try {
                        if (ksAd != null) {
                            // price is narrowed to int, so values above Integer.MAX_VALUE
                            // wrap.
                            ksAd.setBidEcpm((int)price, 0L);
                        } else {
                            AdActionUtils.logChannelError("激励视频广告竞价成功上报失败,广告对象为空");
                        }
                    } catch (Throwable t) {
                        AdActionUtils.logChannelError("激励视频->上报竞价成功事件异常 : " + t.toString());
                    }
                    // The platform success report sits outside the try, so it is sent even when
                    // ksAd is null or setBidEcpm throws.
                    platformAdBiddingSuccessReport(context, tracker, "快手->激励视频->应用层竞价成功->");
                }

                @Override
                public void biddingFailed(long showEcpm, DMAdBiddingCode code) {
                    // Reports the lost bid to the Ks ad first, then sends the platform failure
                    // report.
                    reportBiddingFailure(RewardVideoAdHolder.this, showEcpm);
                    platformAdBiddingFailedReport(context, tracker, "快手->激励视频->应用层竞价失败->");
                }

                @Override
                public void biddingFailedPrivate(List<UnionTracker.UnionDspTracker> trackerList, ChannelAdTracker channelTracker, long showEcpm, DMAdBiddingCode code) {
                    // Unlike biddingFailed, no platform report is sent here. When a list is given,
                    // the failure is recorded by appending a tracker to trackerList.
                    reportBiddingFailure(RewardVideoAdHolder.this, showEcpm);
                    if(trackerList != null) {
                        trackerList.add(OpenUtils.createChannelTracker(channelTracker, "聚合SDK->快手->激励视频->组装竞价失败Tracker->"));
                    }
                }

                @Override
                public void setRewardAdListener(DMTemplateAd.RewardAdListener listener) {
                    // Kept on the holder, which is handed to RewardVideoListener when the ad is
                    // shown.
                    rewardListener = listener;
                }
                @Override
                public void showRewardVideoAd(Activity activity) {
                    // An activity that fails checkActivity makes this a no-op with no callback.
                    if (OpenUtils.checkActivity(activity)) {
                        try {
                            // An ad that is missing or no longer enabled is only logged;
                            // onRenderFail is sent only when showing throws.
                            if (ksAd != null && ksAd.isAdEnable()) {
                                ksAd.setRewardAdInteractionListener(new RewardVideoListener(RewardVideoAdHolder.this, activity));
                                // Plays in landscape whenever OpenUtils.isVertical reports the
                                // activity as not vertical.
                                KsVideoPlayConfig config = new KsVideoPlayConfig.Builder().showLandscape(!OpenUtils.isVertical(activity)).build();
                                ksAd.showRewardVideoAd(activity, config);
                            } else {
                                AdActionUtils.logChannelError("激励视频广告展示失败,对象为空");
                            }
                        } catch (Throwable t) {
                            String msg = "激励视频->广告显示异常 : " + t.toString();
                            AdActionUtils.logChannelError(msg);
                            if (loadListener != null) {
                                loadListener.onRenderFail(ErrorResult.failed(), msg);
                            }
                        }
                    }
                }
                @Override
                public void destroy() {
                    // Only the tracker reference is dropped; ksAd and the listeners stay set, and
                    // later callbacks skip their tracker updates.
                    if (tracker != null) {
                        tracker = null;
                    }
                }
            };
            if (KsAdSDK.getLoadManager() != null) {
                // A null tracker, or a code id that Long.valueOf cannot parse, throws here and
                // ends in the outer catch as onLoadFail.
                KsScene.Builder builder = new KsScene.Builder(Long.valueOf(tracker.getChannelCodeId()));
                // Without a config, no callback extra data is set. With one, a map is always
                // passed, holding thirdUserId and extraData only for non-empty values, so two
                // empty strings give an empty map.
                if (adConfig != null) {
                    String userId = adConfig.getUserId();
                    String extra = adConfig.getExtra();
                    HashMap<String, String> extraData = new HashMap<>();
                    if (!TextUtils.isEmpty(userId)) {
                        extraData.put("thirdUserId", userId);
                    }
                    if (!TextUtils.isEmpty(extra)) {
                        extraData.put("extraData", extra);
                    }
                    builder.rewardCallbackExtraData(extraData);
                }
                KsAdSDK.getLoadManager().loadRewardVideoAd(builder.build(), new KsLoadManager.RewardVideoAdListener() {
                    @Override
                    public void onError(int code, String msg) {
                        // Load errors call onLoadFail directly with the SDK message; the code is
                        // only logged.
                        AdActionUtils.logChannelError("激励视频广告请求失败, code= " + code + " ,msg= " + msg);
                        if (loadListener != null) {
                            loadListener.onLoadFail(tracker, msg);
                        }
                    }

                    @Override
                    public void onRequestResult(int adNumber) {

                    }

                    @Override
                    public void onRewardVideoResult(List<KsRewardVideoAd> adList) {
                        // Without a load listener or template the result is dropped and ksAd is
                        // not stored.
                        if (loadListener == null || templateAd == null) {
                            return;
                        }
                        if (adList != null && !adList.isEmpty()) {
                            ksAd = adList.get(0);
                            if (ksAd != null) {
                                int ecpm = ksAd.getECPM();
                                // An eCPM of 0 or below fails the load before any bid price is
                                // computed, and the failed load reports no render afterwards.
                                if (ecpm < 1) {
                                    notifyLoadFail(RewardVideoAdHolder.this, "激励视频广告原价低于1分钱,不参与竞价,广告请求失败, ecpm = " + ecpm);
                                    loadListener = null;
                                    return;
                                }
                                // With no tracker the profit rate type falls back to 0, and the
                                // eCPM, bid price and timestamp are not recorded.
                                int type = tracker != null ? tracker.profitRate : 0;
                                long bidPrice = ChannelBaseAd.getPrice(ecpm, type);
                                if (tracker != null) {
                                    tracker.setPrice(ecpm);
                                    tracker.setBidPrice(bidPrice);
                                    tracker.setBidTs(ChannelBaseAd.getTime());
                                }

                                AdActionUtils.logChannelInfo("激励视频广告原价 = " + ecpm + " 分,扣掉利润率之后 = " + bidPrice + " 分");
                                templateAd.setBidPrice(bidPrice);
                                // Load success is reported before the ad's resources are ready;
                                // the ready flag is set only in onRewardVideoAdLoad.
                                loadListener.onLoadSuccess(templateAd, tracker);
                            } else {
                                notifyLoadFail(RewardVideoAdHolder.this, "渠道返回的激励视频广告为空");
                            }
                        } else {
                            notifyLoadFail(RewardVideoAdHolder.this, "渠道无激励视频广告返回");
                        }
                    }

                    @Override
                    public void onRewardVideoAdLoad(List<KsRewardVideoAd> list) {
                        if (loadListener != null) {
                            // Readiness is judged from the ksAd stored by onRewardVideoResult, not
                            // from the list passed here; a missing or disabled ad becomes a render
                            // failure.
                            if (ksAd != null && ksAd.isAdEnable() && templateAd != null) {
                                AdActionUtils.logChannelInfo("激励视频资源下载完成");
                                //资源下载完成 准备展示
                                templateAd.setReady(true);
                                loadListener.onRenderSuccess(templateAd);
                            } else {
                                String msg = "渠道返回的激励视频广告为空,无法渲染";
                                AdActionUtils.logChannelError(msg);
                                loadListener.onRenderFail(ErrorResult.failed(), msg);
                            }
                        }
                    }
                });
            } else {
                AdActionUtils.logChannelError("激励视频广告控制器为空");
                // Without a load manager the request is never sent, and the failure is reported
                // with the current tracker.
                if (loadListener != null) {
                    loadListener.onLoadFail(tracker, "激励视频广告控制器为空");
                }
            }
        } catch (Throwable e) {
            if (loadListener != null) {
                loadListener.onLoadFail(tracker, "激励视频广告请求出现异常: " + e.toString());
            }
        }
    }

    /**
     * Logs the message, then reports it with the holder's tracker if a load listener is still set.
     */
    public static void notifyLoadFail(RewardVideoAdHolder adHolder, String msg) {
        AdActionUtils.logChannelError(msg);
        if (adHolder.loadListener != null) {
            adHolder.loadListener.onLoadFail(adHolder.tracker, msg);
        }
    }

    /**
     * Reports the lost bid to the loaded ad with the winning eCPM narrowed to int. A missing ad or
     * a thrown error is only logged, so callers never see an exception.
     */
    public static void reportBiddingFailure(RewardVideoAdHolder adHolder, long showEcpm) {
        try {
            if (adHolder.ksAd != null) {
                AdExposureFailedReason failedReason = new AdExposureFailedReason();
                failedReason.setWinEcpm((int)showEcpm);
                adHolder.ksAd.reportAdExposureFailed(2, failedReason);
            } else {
                AdActionUtils.logChannelError("激励视频广告竞价失败上报失败,广告对象为空");
            }
        } catch (Throwable t) {
            AdActionUtils.logChannelError("激励视频->上报竞价失败事件异常 : " + t.toString());
        }
    }
}
