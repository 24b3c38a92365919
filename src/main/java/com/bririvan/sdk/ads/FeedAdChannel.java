/*
 * Wraps a KsAdSDK feed ad as a TemplateAd, from request through bidding to render. requestFeedAd
 * stores the tracker and request listener, creates the FeedTemplateAd, sizes a KsScene and starts
 * the load. FeedLoadListener then takes the first returned ad, prices it, reports success and
 * attaches FeedInteractionListener. The nested classes reach the ad, tracker and listeners through
 * the public fields of the shared FeedAdChannel. startRender does nothing until a load has filled
 * ksFeedAd, and a render only produces a view if the ad listener was set beforehand.
 */
package com.bririvan.sdk.ads;

import android.content.Context;
import android.view.View;

import com.bririvan.sdk.click.AdActionUtils;
import com.bririvan.sdk.common.bean.TemplateAd;
import com.bririvan.sdk.common.code.DMAdBiddingCode;
import com.bririvan.sdk.common.code.ErrorResult;
import com.bririvan.sdk.common.config.DMAdConfig;
import com.bririvan.sdk.common.proto.UnionTracker;
import com.bririvan.sdk.platform.base.ChannelBaseAd;
import com.bririvan.sdk.platform.bean.ChannelAdTracker;
import com.bririvan.sdk.platform.interfaces.ad.DMTemplateAd;
import com.bririvan.sdk.platform.interfaces.channel.ChannelAdRequestListener;
import com.bririvan.sdk.platform.utils.OpenUtils;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsAdVideoPlayConfig;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.model.AdExposureFailedReason;

import java.util.List;

public class FeedAdChannel extends ChannelBaseAd {
    /**
     * Every nested listener and the template ad reads and writes these fields through its outer
     * reference, so all of them see one channel instance's state.
     */
    public ChannelAdTracker tracker;
    public TemplateAd templateAd;
    public KsFeedAd ksFeedAd;
    public ChannelAdRequestListener requestListener;
    public DMTemplateAd.DislikeAdListener dislikeListener;
    public DMTemplateAd.AdListener adListener;

    /**
     * 信息流广告请求
     */
    public void requestFeedAd(final Context context, ChannelAdTracker tracker,
                              DMAdConfig config, ChannelAdRequestListener listener) {
        // Any Throwable from sizing, scene building or starting the load becomes one failure
        // callback, so a request never throws to its caller.
        try {
            this.tracker = tracker;
            this.requestListener = listener;
            // Created before the load starts so that onFeedAdLoad can set its bid price and hand
            // it to the request listener.
            this.templateAd = new FeedTemplateAd(this, context);
            if (KsAdSDK.getLoadManager() != null) {
                // A positive configured width is taken as dp and converted to pixels; zero or a
                // negative value falls back to the full screen width.
                int width = (int) config.getViewWidth();
                if (width > 0) {
                    width = OpenUtils.dp2px(context, width);
                } else {
                    width = OpenUtils.getScreenWidth(context);
                }
                // Height is also dp-converted when positive; otherwise it stays non-positive and
                // is left off the scene below.
                int height = (int) config.getViewHeight();
                if (height > 0) {
                    height = OpenUtils.dp2px(context, height);
                }
                // The channel code id from the tracker becomes the scene's position id, so a
                // missing tracker or an id Long.valueOf cannot parse ends in the catch block.
                KsScene.Builder builder = new KsScene.Builder(Long.valueOf(tracker.getChannelCodeId())).width(width);
                if (height > 0) {
                    builder.height(height);
                }
                KsScene scene = builder.build();
                // The result arrives later on FeedLoadListener, which holds this channel and the
                // context.
                KsAdSDK.getLoadManager().loadConfigFeedAd(scene, new FeedLoadListener(this, context));
            } else {
                notifyFailed("信息流广告控制器为空");
            }
        } catch (Throwable e) {
            notifyFailed("信息流广告请求异常: " + e.toString());
        }
    }

    /**
     * 广告請求失敗統一打印中間方法
     */
    public final void notifyFailed(String message) {
        // Logs before notifying, and with no request listener the failure is only logged.
        AdActionUtils.logChannelError(message);
        if (requestListener != null) {
            requestListener.onFailed(tracker, message);
        }
    }

    /**
     * Holds its channel as outer, so rendering and bid reports act on the channel's current
     * ksFeedAd and tracker.
     */
    public static class FeedTemplateAd extends TemplateAd {
        private final Context context;
        private final FeedAdChannel outer;

        public FeedTemplateAd(FeedAdChannel outer, Context context) {
            this.outer = outer;
            this.context = context;
        }

        @Override
        public void startRender() {
            try {
                // Before a load has stored an ad this returns silently with no callback to the ad
                // listener.
                KsFeedAd feedAd = outer.ksFeedAd;
                if (feedAd != null) {
                    AdActionUtils.logChannelInfo("信息流广告开始渲染");
                    feedAd.render(new FeedRenderListener(this));
                }
            } catch (Throwable e) {//异常捕获
                // Render exceptions are reported to the ad listener as a render failure instead of
                // propagating.
                AdActionUtils.logChannelError("渲染异常 : " + e.toString());
                if (outer.adListener != null) {
                    outer.adListener.onRenderFail(ErrorResult.failed(), "渲染异常 : " + e.toString());
                }
            }
        }

        @Override
        public void biddingSuccess(long price) {
            // Tells the SDK ad it won, then sends the platform's own bidding success report with
            // the channel tracker.
            outer.ksBiddingSuccess(price);
            ChannelBaseAd.platformAdBiddingSuccessReport(context, outer.tracker, "快手->信息流->应用层竞价成功->");
        }

        @Override
        public void biddingFailed(long winPrice, DMAdBiddingCode code) {
            FeedAdChannel.ksBiddingFailed(outer, winPrice);
            ChannelBaseAd.platformAdBiddingFailedReport(context, outer.tracker, "快手->信息流->应用层竞价失败->");
        }

        @Override
        public void biddingFailedPrivate(List<UnionTracker.UnionDspTracker> trackerList,
                                         ChannelAdTracker channelAdTracker,
                                         long price, DMAdBiddingCode code) {
            // Reports the loss at the given price to the SDK ad, then adds a tracker built from
            // the passed channel tracker to the caller's list when that list exists.
            FeedAdChannel.ksBiddingFailed(outer, price);
            if (trackerList != null) {
                trackerList.add(OpenUtils.createChannelTracker(channelAdTracker, "聚合SDK->快手->信息流->组装竞价失败Tracker->"));
            }
        }

        @Override
        public void setDislikeAdListener(DMTemplateAd.DislikeAdListener listener) {
            // Stored on the channel so FeedInteractionListener can forward the SDK's dislike
            // click.
            outer.dislikeListener = listener;
        }

        @Override
        public void setTemplateAdListener(DMTemplateAd.AdListener listener) {
            // Must be set before rendering finishes, since render callbacks and click or show
            // forwarding check this field.
            outer.adListener = listener;
        }

        @Override
        public void destroy() {
            // Only the tracker reference is cleared; the SDK ad and listeners stay on the channel,
            // so later show or click reports pass a null tracker.
            if (outer.tracker != null) {
                outer.tracker = null;
            }
        }

        /**
         * Receives the SDK's render outcome and forwards it to the channel's ad listener.
         */
        public static class FeedRenderListener implements KsFeedAd.AdRenderListener {
            private final FeedTemplateAd templateAd;

            public FeedRenderListener(FeedTemplateAd templateAd) {
                this.templateAd = templateAd;
            }

            @Override
            public void onAdRenderFailed(int code, String message) {
                AdActionUtils.logChannelError("信息流广告渲染失败, code= " + code + " ,msg= " + message);
                if (templateAd.outer.adListener != null) {
                    templateAd.outer.adListener.onRenderFail(code, message);
                }
            }

            @Override
            public void onAdRenderSuccess(View view) {
                if (templateAd.outer.adListener != null) {
                    // The view given to this callback is not used; the displayed view is fetched
                    // again from the SDK ad with the template's context.
                    View feedView = templateAd.outer.ksFeedAd.getFeedView(templateAd.context);
                    if (feedView != null) {
                        // The view is attached and the ad marked ready before onRenderSuccess, so
                        // a listener can take the view inside that callback.
                        templateAd.outer.templateAd.setView(feedView);
                        templateAd.outer.templateAd.setReady(true);
                        templateAd.outer.adListener.onRenderSuccess();
                    } else {
                        templateAd.outer.adListener.onRenderFail(ErrorResult.failed(), "信息流页面View渲染为空");
                    }
                }
            }
        }
    }

    /**
     * Turns the SDK load result into a priced template ad or a failure on the channel's request
     * listener.
     */
    public static class FeedLoadListener implements KsLoadManager.FeedAdListener {
        private final Context context;
        private final FeedAdChannel outer;

        public FeedLoadListener(FeedAdChannel outer, Context context) {
            this.outer = outer;
            this.context = context;
        }

        @Override
        public void onError(int code, String message) {
            AdActionUtils.logChannelError("信息流广告请求失败, code= " + code + " ,msg= " + message);
            if (outer.requestListener != null) {
                outer.requestListener.onFailed(outer.tracker, message);
            }
        }

        @Override
        public void onFeedAdLoad(List<KsFeedAd> adList) {
            // Without a request listener or template ad there is no one to report to, so the
            // result is dropped with no log.
            if (outer.requestListener == null || outer.templateAd == null) {
                return;
            }
            // Only the first ad in the list is used; an empty or null list fails the request.
            if (adList == null || adList.isEmpty()) {
                outer.notifyFailed("渠道无信息流广告信息返回");
                return;
            }
            // 广告对象赋值
            outer.ksFeedAd = adList.get(0);
            if (outer.ksFeedAd == null) {
                outer.notifyFailed("渠道返回的信息流广告为空,无法展示");
                return;
            }
            int ecpm = outer.ksFeedAd.getECPM();
            // An eCPM of 0 or below is rejected, so only priced ads reach bidding.
            if (ecpm < 1) {
                outer.notifyFailed("信息流广告原价低于1分钱,不参与竞价,广告请求失败, ecpm = " + ecpm);
                return;
            }
            // 竞价价格计算
            int rate = outer.tracker != null ? outer.tracker.profitRate : 0;
            // The profit rate is 0 when there is no tracker; getPrice turns the raw eCPM and rate
            // into the bid price, which the log below shows beside the raw value.
            long bidEcpm = getPrice(ecpm, rate);
            // The raw price, bid price and bid timestamp are recorded only when a tracker exists,
            // but the bid price is still set on the template ad.
            if (outer.tracker != null) {
                outer.tracker.setPrice(ecpm);
                outer.tracker.setBidPrice(bidEcpm);
                outer.tracker.setBidTs(ChannelBaseAd.getTime());
            }
            AdActionUtils.logChannelInfo("信息流广告原价 = " + ecpm + " 分,扣掉利润率之后 = " + bidEcpm + " 分");
            outer.templateAd.setBidPrice(bidEcpm);
            // 请求成功回调
            outer.requestListener.onSuccess(outer.templateAd, outer.tracker);
            // The interaction listener and play config are set after onSuccess has already
            // returned.
            outer.ksFeedAd.setAdInteractionListener(new FeedInteractionListener(this));
            // 设置视频自动播放类型
            KsAdVideoPlayConfig videoPlayConfig = new KsAdVideoPlayConfig.Builder().videoAutoPlayType(2).build();
            outer.ksFeedAd.setVideoPlayConfig(videoPlayConfig);
        }

        /**
         * Forwards the SDK's click, show and dislike events to the channel's listeners and sends
         * platform reports.
         */
        public static class FeedInteractionListener implements KsFeedAd.AdInteractionListener {
            private final FeedLoadListener loadListener;

            public FeedInteractionListener(FeedLoadListener loadListener) {
                this.loadListener = loadListener;
            }

            @Override
            public void onAdClicked() {
                if (loadListener.outer.adListener != null) {
                    loadListener.outer.adListener.onAdClick();
                }
                // The click report is sent even when no ad listener is set.
                platformAdClickReport(loadListener.context, loadListener.outer.tracker, "快手->信息流->点击事件->");
            }

            @Override
            public void onAdShow() {
                if (loadListener.outer.adListener != null) {
                    loadListener.outer.adListener.onAdShow();
                }
                // Same for the exposure report, which uses whatever tracker the channel holds at
                // show time.
                platformAdShowReport(loadListener.context, loadListener.outer.tracker, "快手->信息流->曝光事件->");
            }

            @Override
            public void onDislikeClicked() {
                if (loadListener.outer.dislikeListener != null) {
                    // The network's dislike is the user's choice: passed on as item 0 "不感兴趣".
                    loadListener.outer.dislikeListener.onItemClick(0, "不感兴趣");
                }
            }

            /**
             * The download tips dialog callbacks are left empty, so those events are not
             * forwarded.
             */
            @Override
            public void onDownloadTipsDialogShow() {
            }

            @Override
            public void onDownloadTipsDialogDismiss() {
            }
        }
    }

    /**
     * Passes the winning price to the SDK ad, narrowed to int, with 0 as the second argument.
     */
    private void ksBiddingSuccess(long price) {
        try {
            if (ksFeedAd != null) {
                ksFeedAd.setBidEcpm((int) price, 0L);
            } else {
                AdActionUtils.logChannelError("信息流广告竞价成功上报失败,广告对象为空");
            }
        } catch (Throwable e) {//异常捕获
            AdActionUtils.logChannelError("信息流->上报竞价成功事件异常 : " + e.toString());
        }
    }

    /**
     * Static, so template ads can report a loss for any channel; failures are logged and never
     * thrown.
     */
    public static void ksBiddingFailed(FeedAdChannel channel, long winPrice) {
        try {
            if (channel.ksFeedAd != null) {
                AdExposureFailedReason failedReason = new AdExposureFailedReason();
                failedReason.setWinEcpm((int) winPrice);
                // The winning price is carried in the reason object, narrowed to int.
                channel.ksFeedAd.reportAdExposureFailed(2, failedReason);
            } else {
                AdActionUtils.logChannelError("信息流广告竞价失败上报失败,广告对象为空");
            }
        } catch (Throwable e) {//异常捕获
            AdActionUtils.logChannelError("信息流->上报竞价失败事件异常 : " + e.toString());
        }
    }
}
