/*
 * Receives the result of a feed ad request and turns the first returned ad into a TemplateAd kept
 * on the shared InfoFlowAdView holder. That holder carries all state between this callback and the
 * listeners it creates. On success it records the request time, dspId and bid price, then hands
 * the template ad and tracker to the channel listener. Any error fails the request through the
 * same listener. Rendering waits until startRender posts to the main handler, picks a layout from
 * the media options for the holder's code id, binds views and listeners, and loads the images,
 * whose callback decides the outcome.
 */
package com.bririvan.sdk.ad;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.bririvan.sdk.callback.AdLoadCallback;
import com.bririvan.sdk.click.AdActionUtils;
import com.bririvan.sdk.common.bean.TemplateAd;
import com.bririvan.sdk.common.code.DMAdBiddingCode;
import com.bririvan.sdk.common.proto.Config;
import com.bririvan.sdk.common.proto.DMAdsApi;
import com.bririvan.sdk.common.proto.DMAdsApi.RTBAdsResponseInfo.Seat.Ad;
import com.bririvan.sdk.common.proto.UnionTracker;
import com.bririvan.sdk.config.AdConfig;
import com.bririvan.sdk.helper.ConfigRequester;
import com.bririvan.sdk.helper.MainHandler;
import com.bririvan.sdk.misc.PlatformUtils;
import com.bririvan.sdk.platform.bean.ChannelAdTracker;
import com.bririvan.sdk.platform.interfaces.ad.DMTemplateAd;
import com.bririvan.sdk.platform.interfaces.channel.ChannelAdRequestListener;
import com.bririvan.sdk.platform.utils.OpenUtils;
import com.bririvan.sdk.sensor.ShakeDetector;
import com.bririvan.sdk.bean.AdClickInfo;
import com.bririvan.visionai.log.LogUtils;

import java.util.List;

/**
 * 信息流竞价回调
 */
public class FeedBidCallback implements AdLoadCallback {
    /**
     * Holder shared with every listener created below. This callback writes adData, dspId,
     * templateAd and the view fields into it, and those listeners read them back.
     */
    public final InfoFlowAdView holder;
    /**
     * Gets onSuccess with the template ad or onFailed with a reason. It may be null, in which case
     * the outcome is dropped.
     */
    public final ChannelAdRequestListener listener;

    public FeedBidCallback(InfoFlowAdView holder, ChannelAdRequestListener listener) {
        this.holder = holder;
        this.listener = listener;
    }

    @Override
    public void onFailed(int code, String reason) {
        // The failure code is not forwarded. Only the reason reaches the listener, together with
        // the holder's tracker.
        if (listener != null) {
            listener.onFailed(holder.tracker, reason);
        }
    }

    @Override
    public void onAdsLoaded(List<DMAdsApi.RTBAdsResponseInfo.Seat.Ad> list, int dspId) {
        try {
            // 广告请求成功时间
            holder.requestTime = System.currentTimeMillis();
            // The tracker is optional. When present, it is stamped with the same time as
            // requestTime.
            if (holder.tracker != null) {
                holder.tracker.setBidTs(holder.requestTime);
            }
            PlatformUtils.logDebug("多盟->信息流->广告请求成功的时间: " + holder.requestTime + "ms");

            // A null or empty list fails the request before adData or dspId are touched.
            if (list == null || list.isEmpty()) {
                if (listener == null) return;
                listener.onFailed(holder.tracker, "多盟->信息流->数据为空");
                return;
            }
            // Only the first ad is used and the rest are ignored. The dsp id is kept as
            // dspId for the gyroscope options and the click gating later on.
            holder.adData = list.get(0);
            holder.dspId = dspId;
            // A null first element fails the request, but dspId has already been overwritten
            // by this point.
            if (holder.adData == null) {
                if (listener == null) return;
                listener.onFailed(holder.tracker, "多盟->信息流->广告内容为空");
                return;
            }

            PlatformUtils.logInfo("将要加载的信息流样式 = " + holder.state);
            // The anonymous template ad closes over holder, so each method reads the holder's
            // fields as they are when it is called, not as they are now.
            holder.templateAd = new TemplateAd() {
                @Override
                public void startRender() {
                    try {
                        // Views must be built on the main thread, so without the shared main
                        // handler the render fails at once.
                        if (MainHandler.MainHandlerHolder.mainHandler == null) {
                            holder.reportRenderFail("Handler获取失败,无法渲染广告");
                            return;
                        }

                        MainHandler.MainHandlerHolder.mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // message stays empty only on the image-loading path, which
                                // returns early. Every other branch sets a reason and falls
                                // through to reportRenderFail.
                                String message = "";
                                if (holder.adData != null) {
                                    AdActionUtils.logDebug("多盟->信息流->开始渲染");

                                    LayoutInflater inflater = LayoutInflater.from(holder.context);
                                    // The left layout is the default. It is replaced only when a
                                    // media option matches this code id with template id 20005.
                                    View view = holder.inflateLayout(inflater, "dm_ads_feed_left");
                                    // Missing config or media options are only logged, and
                                    // rendering goes on with the left layout.
                                    if (ConfigRequester.adConfig == null) {
                                        PlatformUtils.logError("多盟->信息流->配置获取失败");
                                    } else {
                                        List<Config.MediaOption> list = AdConfig.mediaOptionList;
                                        if (list == null || list.isEmpty()) {
                                            PlatformUtils.logError("多盟->信息流->广告位配置获取失败");
                                        } else {
                                            String id = holder.config.getCodeId();
                                            // The search stops at the first option that matches
                                            // both the code id and template 20005, so later
                                            // matches are ignored.
                                            for (int i = 0; i < list.size(); i++) {
                                                Config.MediaOption option = list.get(i);
                                                // 当前广告位的信息流模板配置
                                                if (option != null && option.getAdpId().equals(id)
                                                        && option.getTemplateId() == 20005) {
                                                    Config.MediaOption.RenderType type = option.getRenderType();
                                                    // Self-rendering wins when the custom layout exists:
                                                    // it sets state 66 and ends the search. If that
                                                    // layout is missing, the error is logged and the
                                                    // tag-based choice below still applies.
                                                    if (type != null && type == Config.MediaOption.RenderType.SELF_RENDERING) {
                                                        View customView = holder.inflateLayout(inflater, "dm_ads_feed_custom");
                                                        if (customView != null) {
                                                            holder.state = 66;
                                                            view = customView;
                                                            break;
                                                        }
                                                        AdActionUtils.logError("信息流自渲染布局文件dm_ads_feed_custom.xml不存在");
                                                    }
                                                    // Only the first tag decides: 2 gives right, 4 gives
                                                    // top and 3 gives bottom. Any other value, or no tag,
                                                    // keeps the left layout and leaves state unchanged.
                                                    long tagId = option.getTagIdCount() > 0 ? option.getTagId(0) : 0;
                                                    if (tagId == 2) {
                                                        view = holder.inflateLayout(inflater, "dm_ads_feed_right");
                                                        holder.state = 2;
                                                    } else if (tagId == 4) {
                                                        view = holder.inflateLayout(inflater, "dm_ads_feed_top");
                                                        holder.state = 4;
                                                    } else if (tagId == 3) {
                                                        view = holder.inflateLayout(inflater, "dm_ads_feed_bottom");
                                                        holder.state = 3;
                                                    }
                                                    break;
                                                }
                                            }
                                        }
                                    }

                                    // All eight views are looked up by resource name in whichever
                                    // layout was chosen, so each feed layout has to define the
                                    // same ids for the bindings below.
                                    holder.adView = view;
                                    holder.adContainer = holder.adView.findViewById(PlatformUtils.getIdId("dm_ads_feed_layout"));
                                    holder.iconView = holder.adView.findViewById(PlatformUtils.getIdId("dm_ads_feed_img"));
                                    holder.titleView = holder.adView.findViewById(PlatformUtils.getIdId("dm_ads_feed_msg"));
                                    holder.actionView = holder.adView.findViewById(PlatformUtils.getIdId("dm_ads_feed_source"));
                                    holder.logoView = holder.adView.findViewById(PlatformUtils.getIdId("dm_ads_feed_logo_img"));
                                    holder.closeView = holder.adView.findViewById(PlatformUtils.getIdId("dm_ads_feed_close"));
                                    holder.imageView = holder.adView.findViewById(PlatformUtils.getIdId("dm_ads_feed_shake_image"));
                                    holder.descView = holder.adView.findViewById(PlatformUtils.getIdId("dm_ads_feed_see_details"));

                                    Ad.Material material = holder.adData.getMaterial();
                                    // With ad words present, the details hint becomes the fixed
                                    // prefix followed by those words. Without them, the layout's
                                    // own text stays.
                                    if (material != null && holder.descView != null) {
                                        String words = material.getAdWords();
                                        if (!TextUtils.isEmpty(words)) {
                                            StringBuilder sb = LogUtils.newBuilder("摇动或点击");
                                            sb.append(words);
                                            holder.descView.setText(sb.toString());
                                        }
                                    }

                                    // Any failure while wiring shake, touch and close handling is
                                    // only logged. Rendering still goes on to the text and image
                                    // steps.
                                    try {
                                        // A fresh click info is created on each render. The global
                                        // layout binding uses it, and the shake path resets it on
                                        // every shake.
                                        holder.clickInfo = new AdClickInfo();
                                        FeedFocusListener focusListener = new FeedFocusListener(holder);
                                        // The shake detector raises clicks through
                                        // FeedActionListener. The focus listener is shared with
                                        // the touch listener on the container.
                                        holder.shakeDetector = new ShakeDetector(holder.context, InfoFlowAdView.shakeSensitivity, "多盟->信息流->", new FeedActionListener(holder, focusListener));
                                        // Without config, the shake detector keeps its defaults.
                                        // With config, applyRandomRatioOption tunes it for this
                                        // dsp and template 20005 and receives
                                        // InfoFlowCloseListener as its close callback.
                                        if (ConfigRequester.adConfig != null) {
                                            AdActionUtils.applyRandomRatioOption(holder.dspId, ConfigRequester.adConfig, holder.shakeDetector, 20005, "多盟->信息流->", new InfoFlowCloseListener(holder));
                                        } else {
                                            PlatformUtils.logError("多盟->信息流->配置信息为空,暂不设置陀螺仪,使用默认值");
                                        }

                                        holder.adView.addOnAttachStateChangeListener(holder.attachListener);
                                        AdActionUtils.bindGlobalLayout(holder.context, holder.adView, holder.clickInfo);
                                        holder.adContainer.setOnTouchListener(new InfoFlowTouchListener(holder, focusListener));
                                        PlatformUtils.expandTouchArea(holder.closeView);
                                        holder.closeView.setOnClickListener(new DislikeClickHandler(holder));
                                    } catch (Throwable e) {
                                        LogUtils.logException("多盟->信息流->点击事件出现异常 : ", e);
                                    }

                                    // The app name goes to the action view. For the title view,
                                    // the title is preferred over the description, and an ad with
                                    // neither keeps the layout's text.
                                    if (material != null) {
                                        if (!TextUtils.isEmpty(holder.adData.getAppName())) {
                                            holder.actionView.setText(holder.adData.getAppName());
                                        }

                                        String title = material.getTitle();
                                        if (title != null && !title.isEmpty()) {
                                            holder.titleView.setText(title);
                                        } else {
                                            String description = material.getDescription();
                                            if (description != null && !description.isEmpty()) {
                                                holder.titleView.setText(description);
                                            }
                                        }

                                        // Only image creatives can render. The first image URL is
                                        // the main picture and the icon URL feeds the round logo.
                                        Ad.CreativeType type = holder.adData.getCreativeType();
                                        if (type != null && type == Ad.CreativeType.Image) {
                                            List<String> list = material.getImgUrlsList();
                                            if (list != null && !list.isEmpty()) {
                                                String imageUrl = list.get(0);
                                                String iconUrl = material.getIconUrl();
                                                try {
                                                    // A missing logo view or icon URL just skips the
                                                    // logo. LogoLoadCallback hides the logo on failure
                                                    // without failing the render.
                                                    if (holder.logoView != null && !TextUtils.isEmpty(iconUrl)) {
                                                        PlatformUtils.loadCircleImage(holder.context, iconUrl,
                                                                holder.logoView, new LogoLoadCallback(holder));
                                                    }
                                                    PlatformUtils.loadShakeGif(holder.context, holder.imageView);
                                                    // The main image is preloaded, then loaded into
                                                    // iconView with a corner radius of 6.
                                                    PlatformUtils.preloadImage(holder.context, imageUrl);
                                                    // FeedImageLoadCallback signals ready and onRenderSuccess
                                                    // once the main image has loaded, or reports the
                                                    // render failure.
                                                    PlatformUtils.loadRoundedImage(holder.context, imageUrl,
                                                            holder.iconView, 6,
                                                            new FeedImageLoadCallback(holder));
                                                    // Returning skips the reportRenderFail call at the
                                                    // end of run, so the image callback reports the
                                                    // outcome instead.
                                                    return;
                                                } catch (Throwable e) {
                                                    message = "图片加载异常: " + e;
                                                }
                                            } else {
                                                message = "图片素材为空";
                                            }
                                        } else {
                                            message = "广告类型暂不支持";
                                        }
                                    } else {
                                        message = "广告物料为空";
                                    }
                                } else {
                                    message = "广告内容为空，无法渲染";
                                }

                                // Single failure exit for every branch that set message.
                                holder.reportRenderFail(message);
                            }
                        });
                    } catch (Throwable e) {
                        // This catches failures while posting only. Failures inside run happen
                        // later on the main thread and do not reach this catch.
                        holder.reportRenderFail("开始渲染出现异常 : " + e);
                    }
                }

                @Override
                public void destroy() {
                    // destroy is passed straight to the holder.
                    holder.destroy();
                }

                @Override
                public void biddingFailed(long price, DMAdBiddingCode code) {
                    // A lost bid is reported through the holder and, when the ad is known, to the
                    // ad's loss URL with the price and reason code.
                    holder.reportAppBidFailed(holder.context, holder.tracker, "信息流->");
                    Ad data = holder.adData;
                    if (data != null) {
                        AdActionUtils.reportBidResult(data.getLnurl(), price, false, code, "多盟->信息流->");
                    } else {
                        PlatformUtils.logError("多盟->信息流->DMAdData对象为空,竞价失败无法上报");
                    }
                }

                @Override
                public void biddingFailedPrivate(List<UnionTracker.UnionDspTracker> trackerList, ChannelAdTracker channelTracker, long price, DMAdBiddingCode code) {
                    // The private variant adds a channel failure tracker to the caller's list
                    // instead of reporting through the holder. The ad's loss URL is still
                    // notified.
                    if (trackerList != null) {
                        trackerList.add(OpenUtils.createChannelTracker(channelTracker, "聚合SDK->多盟->信息流->组装竞价失败Tracker->"));
                    }
                    Ad data = holder.adData;
                    if (data != null) {
                        AdActionUtils.reportBidResult(data.getLnurl(), price, false, code, "多盟->信息流->");
                    } else {
                        PlatformUtils.logError("多盟->信息流->DMAdData对象为空,竞价失败无法上报");
                    }
                }

                @Override
                public void biddingSuccess(long price) {
                    // A win is reported through the holder and to the ad's win notice URL list
                    // with the given price.
                    holder.reportAppBidSuccess(holder.context, holder.tracker, "信息流->");
                    Ad data = holder.adData;
                    if (data != null) {
                        AdActionUtils.reportBidWin(data.getWinNoticeUrlList(), price, "多盟->信息流->");
                    } else {
                        PlatformUtils.logError("多盟->信息流->DMAdData对象为空,竞价成功无法上报");
                    }
                }

                @Override
                public void setTemplateAdListener(DMTemplateAd.AdListener listener) {
                    // Kept on the holder so that FeedActionListener can call onAdClick for shake
                    // clicks.
                    holder.templateListener = listener;
                }

                @Override
                public void setDislikeAdListener(DMTemplateAd.DislikeAdListener listener) {
                    // Stored on the holder, because the listeners built during rendering reach it
                    // only through the holder.
                    holder.dislikeListener = listener;
                }
            };
            // The ad's bid price is copied to the template ad and, when a tracker exists, to both
            // its price and bid price before the listener sees the result.
            long price = holder.adData.getBidPrice();
            holder.templateAd.setBidPrice(price);
            if (holder.tracker != null) {
                holder.tracker.setPrice(price);
                holder.tracker.setBidPrice(price);
            }
            // Success is reported before anything is drawn; rendering starts only when startRender
            // is called.
            if (listener != null) {
                listener.onSuccess(holder.templateAd, holder.tracker);
            }
        } catch (Throwable e) {
            // Any exception in this method ends in onFailed, including one thrown by
            // listener.onSuccess.
            if (listener != null) {
                listener.onFailed(holder.tracker, "多盟->信息流->数据请求出错 : " + e);
            }
        }
    }
}
