/*
 * Turns a bid response into a renderable interstitial and reports the outcome to a
 * ChannelAdRequestListener. onAdsLoaded keeps the first ad and its dspId on the shared
 * InterstitialAd, attaches an anonymous TemplateAd, sets the bid price and calls onSuccess. The
 * app must then call startRender, which builds the view tree, shake detector and click listeners
 * on the main thread and starts the image load; InteractionImageListener later marks the ad ready
 * or reports a render failure. showInteractionAd puts the built rootView into a PlainDialog, and
 * destroy stops the shake detector and clears the shared state. The TemplateAd methods and the
 * click, close and image listeners all read and write that same InterstitialAd.
 */
package com.bririvan.sdk.ad;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.bririvan.sdk.click.AdActionUtils;
import com.bririvan.sdk.common.bean.TemplateAd;
import com.bririvan.sdk.common.code.DMAdBiddingCode;
import com.bririvan.sdk.common.proto.DMAdsApi;
import com.bririvan.sdk.common.proto.UnionTracker;
import com.bririvan.sdk.config.AdConfig;
import com.bririvan.sdk.helper.SdkHelper;
import com.bririvan.sdk.helper.ConfigRequester;
import com.bririvan.sdk.callback.AdLoadCallback;
import com.bririvan.sdk.misc.PlatformUtils;
import com.bririvan.sdk.platform.bean.ChannelAdTracker;
import com.bririvan.sdk.platform.interfaces.ad.DMTemplateAd;
import com.bririvan.sdk.platform.interfaces.channel.ChannelAdRequestListener;
import com.bririvan.sdk.platform.utils.OpenUtils;
import com.bririvan.sdk.sensor.ShakeDetector;
import com.bririvan.sdk.bean.AdClickInfo;
import com.bririvan.sdk.ui.PlainDialog;
import com.bririvan.visionai.log.LogUtils;

import java.util.List;

/**
 * 插屏广告加载
 */
public class InteractionAdLoader implements AdLoadCallback {

    /**
     * The ad whose fields this loader, its TemplateAd and the click, close and image listeners all
     * read and write.
     */
    public final InterstitialAd interaction;

    /**
     * Receives the load result. It may be null: failures are then dropped and onSuccess is
     * skipped.
     */
    public final ChannelAdRequestListener listener;

    public InteractionAdLoader(InterstitialAd ad, ChannelAdRequestListener adListener) {
        interaction = ad;
        listener = adListener;
    }

    /**
     * Only the message and the ad's channel tracker reach the listener. With no listener nothing
     * happens.
     */
    @Override
    public void onFailed(int code, String message) {
        if (listener == null) {
            return;
        }
        listener.onFailed(interaction.channelTracker, message);
    }

    /**
     * Everything runs inside one try, so any Throwable, including one thrown by
     * listener.onSuccess, is reported through listener.onFailed with the exception text.
     */
    @Override
    public void onAdsLoaded(List<DMAdsApi.RTBAdsResponseInfo.Seat.Ad> list, int dspId) {
        try {
            // The time is stamped before the response is checked, so even an empty response sets
            // requestTime and the tracker's bidTs.
            interaction.requestTime = System.currentTimeMillis();
            if (interaction.channelTracker != null) {
                interaction.channelTracker.setBidTs(interaction.requestTime);
            }
            PlatformUtils.logDebug("示例->插屏->广告请求成功的时间: " + interaction.requestTime + "ms");
            // A null or empty list ends the load here. adData and templateAd are left as they
            // were.
            if (list == null || list.isEmpty()) {
                if (listener == null) {
                    return;
                }
                listener.onFailed(interaction.channelTracker, "示例->插屏->数据为空");
                return;
            }
            // Only the first ad of the list is used; any further ads are ignored.
            interaction.adData = list.get(0);
            // dspId is used later in startRender and on click, together with 50001.
            interaction.dspId = dspId;
            // A list whose first element is null is reported with its own message, separate from
            // the empty-list case.
            if (interaction.adData == null) {
                if (listener == null) {
                    return;
                }
                listener.onFailed(interaction.channelTracker, "示例->插屏->广告内容为空");
                return;
            }
            // Every callback below reads and writes the shared InterstitialAd state. startRender
            // must build rootView before showInteractionAd can show anything.
            interaction.templateAd = new TemplateAd() {
                // This needs rootView from a finished startRender. Without it, or with a null or
                // destroyed Activity, it only logs and the app gets no callback.
                @Override
                public void showInteractionAd(final Activity activity) {
                    try {
                        if (interaction.rootView != null) {
                            if (OpenUtils.checkActivity(activity)) {
                                AdActionUtils.logDebug("示例->插屏->广告开始显示");
                                // The dialog is created and shown on the UI thread, because the
                                // caller may be on another thread.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // One PlainDialog is created on the first show and reused
                                        // after that. A call while it is already showing is logged
                                        // and ignored.
                                        if (interaction.dialog == null) {
                                            interaction.dialog = new PlainDialog(activity);
                                            // Back or a tap outside closes the ad as its close button does.
                                            interaction.dialog.setOnCancelListener(dialog -> InterstitialAd.close(interaction));
                                        } else if (interaction.dialog.isShowing()) {
                                            PlatformUtils.logError("示例->插屏->已经显示了,重复显示无效");
                                            return;
                                        }
                                        if (!interaction.dialog.isShowing()) {
                                            // rootView is detached from any earlier parent first,
                                            // because a view can be added to only one parent.
                                            PlatformUtils.removeFromParent(interaction.rootView);
                                            interaction.dialog.show();
                                            interaction.dialog.setContentView(interaction.rootView);
                                        }
                                    }
                                });
                            } else {
                                AdActionUtils.logError("示例->插屏->传入的Activity对象为空或已销毁,无法显示");
                            }
                        } else {
                            AdActionUtils.logError("示例->插屏->广告页面创建失败,无法显示");
                        }
                    } catch (Throwable e) {
                        // A failure here is only logged; no failure callback reaches the app.
                        AdActionUtils.logError("示例->插屏->广告显示异常 : " + e);
                    }
                }

                // After destroy, adData, clickInfo, listener and rootView are null. A later show
                // then logs that the page was not created, and bid reports log that adData is
                // null.
                @Override
                public void destroy() {
                    try {
                        // The shake detector is stopped before references are cleared. Later timer or
                        // click callbacks would dereference clickInfo and adData.
                        interaction.cancelShakeDetector();
                        if (interaction.dialog != null) {
                            if (interaction.dialog.isShowing()) {
                                interaction.dialog.dismiss();
                            }
                            interaction.dialog = null;
                        }
                        if (interaction.config != null) {
                            interaction.config = null;
                        }
                        if (interaction.adData != null) {
                            interaction.adData = null;
                        }
                        if (interaction.clickInfo != null) {
                            interaction.clickInfo = null;
                        }
                        if (interaction.listener != null) {
                            interaction.listener = null;
                        }
                        if (interaction.rootView != null) {
                            if (interaction.attachListener != null) {
                                // The attach listener is removed so the detached rootView no
                                // longer calls back into this ad.
                                interaction.rootView.removeOnAttachStateChangeListener(interaction.attachListener);
                            }
                            interaction.rootView = null;
                        }
                        // requestTime goes back to zero; Glide's cache for the context is cleared
                        // after that.
                        interaction.requestTime = 0L;
                        PlatformUtils.clearGlideCache(interaction.context);
                    } catch (Throwable e) {
                        LogUtils.logException("示例->插屏->页面销毁异常: ", e);
                    }
                }

                @Override
                public void setTemplateAdListener(DMTemplateAd.AdInteractionListener interactionAdListener) {
                    // The app listener is kept on the shared ad, where the click, image and shake
                    // callbacks read it; destroy clears it.
                    interaction.listener = interactionAdListener;
                }

                // The app-level win report goes out first, even after destroy. The DSP win notice
                // needs adData's URL list and is skipped with a log if adData is null.
                @Override
                public void biddingSuccess(long winPrice) {
                    interaction.reportAppBidSuccess(interaction.context, interaction.channelTracker, "插屏->");
                    if (interaction.adData == null) {
                        PlatformUtils.logError("示例->插屏->DMAdData对象为空,竞价成功上报失败");
                        return;
                    }
                    AdActionUtils.reportBidWin(interaction.adData.getWinNoticeUrlList(), winPrice, "示例->插屏->");
                }

                // The loss report mirrors biddingSuccess: the app-level report goes out first,
                // then the loss URL from adData is reported with success false and the given code.
                @Override
                public void biddingFailed(long winPrice, DMAdBiddingCode code) {
                    interaction.reportAppBidFailed(interaction.context, interaction.channelTracker, "插屏->");
                    if (interaction.adData == null) {
                        PlatformUtils.logError("示例->插屏->DMAdData对象为空,竞价失败无法上报");
                        return;
                    }
                    AdActionUtils.reportBidResult(interaction.adData.getLnurl(), winPrice, false, code, "示例->插屏->");
                }

                // This is like biddingFailed but skips the app-level failure report. It adds a
                // tracker built from the given channelTracker to the caller's list, when a list is
                // supplied, before reporting the loss URL.
                @Override
                public void biddingFailedPrivate(List<UnionTracker.UnionDspTracker> trackers, ChannelAdTracker channelTracker, long winPrice, DMAdBiddingCode code) {
                    if (trackers != null) {
                        UnionTracker.UnionDspTracker item = OpenUtils.createChannelTracker(channelTracker,
                                "聚合SDK->示例->插屏->组装竞价失败Tracker->");
                        trackers.add(item);
                    }
                    if (interaction.adData == null) {
                        PlatformUtils.logError("示例->插屏->DMAdData对象为空,竞价失败无法上报");
                        return;
                    }
                    AdActionUtils.reportBidResult(interaction.adData.getLnurl(), winPrice, false, code, "示例->插屏->");
                }

                // The build is posted to the main handler because it inflates and changes views.
                // Success is not reported here; InteractionImageListener reports it once the image
                // has loaded.
                @Override
                public void startRender() {
                    try {
                        if (interaction != null) {
                            // Without the main handler nothing is posted and the render fails at
                            // once.
                            if (SdkHelper.MainHandler.handler == null) {
                                interaction.notifyRenderFail("Handler获取失败,无法渲染广告");
                                return;
                            }
                            if (interaction != null) {
                                SdkHelper.MainHandler.handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        String error;
                                        // adData can be null when the post runs, for example after
                                        // destroy.
                                        if (interaction.adData == null) {
                                            error = "广告内容为空，无法渲染";
                                            interaction.notifyRenderFail(error);
                                            return;
                                        }
                                        AdActionUtils.logDebug("示例->插屏->开始渲染");
                                        // Each render gets a fresh AdClickInfo. bindGlobalLayout
                                        // and the shake click listener fill it, and destroy clears
                                        // it.
                                        interaction.clickInfo = new AdClickInfo();
                                        // The layout and every view below are looked up by
                                        // resource name through PlatformUtils. The views are
                                        // stored on the shared ad so that the listeners and
                                        // destroy can reach them.
                                        interaction.rootView = LayoutInflater.from(interaction.context).inflate(PlatformUtils.getLayoutId(interaction.context, "dm_ads_interaction"), null);
                                        interaction.container = interaction.rootView.findViewById(PlatformUtils.getIdId("dm_ads_interaction_layout"));
                                        interaction.adImage = interaction.rootView.findViewById(PlatformUtils.getIdId("dm_ads_interaction_img"));
                                        interaction.closeView = interaction.rootView.findViewById(PlatformUtils.getIdId("dm_ads_interaction_close"));
                                        interaction.bottomBar = interaction.rootView.findViewById(PlatformUtils.getIdId("dm_ads_interaction_shake_parent"));
                                        interaction.logoView = interaction.rootView.findViewById(PlatformUtils.getIdId("dm_ads_interaction_shake_image"));
                                        interaction.titleView = interaction.rootView.findViewById(PlatformUtils.getIdId("dm_ads_interaction_shake_text"));
                                        // The shake detector starts with shakeSensitivity. When it
                                        // fires, InteractionAdClickListener counts a click.
                                        interaction.shakeDetector = new ShakeDetector(interaction.context, InterstitialAd.shakeSensitivity, "示例->插屏->", new InteractionAdClickListener(interaction));
                                        // 读取单例会触发其初始化
                                        ConfigRequester sdkManager = ConfigRequester.Holder.instance;
                                        // The global config is read from a static field. It may
                                        // still be null if the singleton has not loaded it yet.
                                        AdConfig adConfig = ConfigRequester.adConfig;
                                        if (adConfig != null) {
                                            // The shake options are applied only when the global
                                            // config has loaded. Otherwise the shake detector keeps its
                                            // defaults.
                                            AdActionUtils.applyRandomRatioOption(interaction.dspId, adConfig, interaction.shakeDetector, 50001, "示例->插屏->", new InteractionCloseListener(interaction));
                                        } else {
                                            PlatformUtils.logError("示例->插屏->配置信息为空,暂不设置陀螺仪,使用默认值");
                                        }
                                        PlatformUtils.loadShakeGif(interaction.context, interaction.logoView);
                                        // The listener wiring has its own try: a failure is only
                                        // logged, and rendering goes on to the material checks.
                                        try {
                                            interaction.rootView.addOnAttachStateChangeListener(interaction.attachListener);
                                            AdActionUtils.bindGlobalLayout(interaction.context, interaction.rootView, interaction.clickInfo);
                                            // The close view and the touch listener on the
                                            // container both act on this same shared ad.
                                            interaction.closeView.setOnClickListener(new InteractionCloseClickListener(interaction));
                                            interaction.container.setOnTouchListener(new InterstitialTouchListener(interaction));
                                        } catch (Throwable e) {
                                            LogUtils.logException("示例->插屏->点击事件出现异常 : ", e);
                                        }
                                        DMAdsApi.RTBAdsResponseInfo.Seat.Ad.Material data = interaction.adData.getMaterial();
                                        // A missing material fails the render, although the shake
                                        // detector and the listeners are already set up.
                                        if (data == null) {
                                            error = "广告物料为空";
                                            interaction.notifyRenderFail(error);
                                            return;
                                        }
                                        // The title becomes the prefix plus the ad words. With
                                        // empty ad words the layout's default text stays.
                                        if (!TextUtils.isEmpty(data.getAdWords())) {
                                            interaction.titleView.setText("摇动" + data.getAdWords());
                                        }
                                        DMAdsApi.RTBAdsResponseInfo.Seat.Ad.CreativeType mCreativeType = interaction.adData.getCreativeType();
                                        // Only Image creatives are rendered. Any other type, or a
                                        // null type, falls through to the unsupported-type
                                        // failure.
                                        if (mCreativeType != null && mCreativeType == DMAdsApi.RTBAdsResponseInfo.Seat.Ad.CreativeType.Image) {
                                            List<String> list = data.getImgUrlsList();
                                            if (list != null && !list.isEmpty()) {
                                                float width = OpenUtils.getScreenWidth(interaction.context);
                                                float height = OpenUtils.getScreenHeight(interaction.context);
                                                // The ratio is always the long side over the short
                                                // side, so it is at least 1. Example: portrait
                                                // 1080x2340 gives 2340/1080 ≈ 2.17.
                                                float aspectRatio = OpenUtils.isVertical(interaction.context) ? (height / width) : (width / height);
                                                PlatformUtils.logDebug("示例->插屏->屏幕 Width = " + width + " , Height = " + height + " ,宽高比 = " + aspectRatio);
                                                float newWidth;
                                                float newHeight;
                                                // Portrait screens with a ratio of 1.4 or more are
                                                // sized from the width. Example: width 1080 gives
                                                // 810 wide and 810*16/9 = 1440 high. Landscape
                                                // screens, or portrait ones below 1.4 such as
                                                // 1080x1440, are sized from the height. Example:
                                                // height 1080 gives 810 high and 810*9/16 = 455.625
                                                // wide. Both keep a 9:16 frame.
                                                if (aspectRatio < 1.4f || !OpenUtils.isVertical(interaction.context)) {
                                                    newHeight = height / 4.0f * 3.0f;
                                                    newWidth = newHeight * (9.0f / 16.0f);
                                                } else {
                                                    newWidth = width / 4.0f * 3.0f;
                                                    newHeight = newWidth * (16.0f / 9.0f);
                                                }
                                                PlatformUtils.logDebug("示例->插屏->图片展示 width = " + newWidth + " , 高 = " + newHeight);
                                                ViewGroup.LayoutParams layoutParams = interaction.adImage.getLayoutParams();
                                                // The cast to int truncates, so 455.625 becomes 455.
                                                layoutParams.width = (int) newWidth;
                                                layoutParams.height = (int) newHeight;
                                                interaction.adImage.setLayoutParams(layoutParams);
                                                String imgUrl = list.get(0);
                                                try {
                                                    // Only the first image URL is loaded, with a corner
                                                    // radius of 15. The return skips the common failure
                                                    // report below; success or failure is then reported
                                                    // by InteractionImageListener.
                                                    PlatformUtils.loadRoundedImage(interaction.context, imgUrl, interaction.adImage, 15, new InteractionImageListener(interaction));
                                                    return;
                                                } catch (Throwable e) {
                                                    // A synchronous exception from starting the load is
                                                    // kept as the error and reported below.
                                                    error = "图片加载异常 : " + e;
                                                }
                                            } else {
                                                error = "图片素材为空";
                                            }
                                        } else {
                                            error = "广告类型暂不支持";
                                        }

                                        // This one call reports all three failures that reach it:
                                        // a load exception, no image URLs, or an unsupported
                                        // creative type.
                                        interaction.notifyRenderFail(error);
                                    }
                                });
                                return;
                            }
                            throw null;
                        }
                        throw null;
                    } catch (Throwable e) {
                        // Any Throwable raised before the post, including posting itself, becomes
                        // a render failure with the exception text.
                        interaction.notifyRenderFail("开始渲染出现异常 : " + e);
                    }
                }
            };
            // The price is set on templateAd and channelTracker before onSuccess, so the listener sees
            // it.
            long price = interaction.adData.getBidPrice();
            interaction.templateAd.setBidPrice(price);
            if (interaction.channelTracker != null) {
                interaction.channelTracker.setPrice(price);
                interaction.channelTracker.setBidPrice(price);
            }
            // onSuccess hands over templateAd before any rendering. The ready flag is set only
            // later, by InteractionImageListener.
            if (listener != null) {
                listener.onSuccess(interaction.templateAd, interaction.channelTracker);
            }
        } catch (Throwable e) {
            if (listener != null) {
                listener.onFailed(interaction.channelTracker, "示例->插屏->数据请求出错 : " + e);
            }
        }
    }
}
