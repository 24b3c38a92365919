/*
 * Receives bid results for a banner and turns the first ad into a TemplateAd handed to the channel
 * listener with the banner's tracker. The TemplateAd's methods work on the shared BannerAd fields.
 * Its listener setters store the host callbacks, destroy calls release, and the bidding methods
 * report wins and losses. startRender posts to the main handler, inflates the banner layout, wires
 * the touch and close listeners, checks the material, creative type and image URLs, sizes the
 * image and loads it. Any check that fails ends in notifyRenderFail.
 */
package com.bririvan.sdk.ad;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.bririvan.sdk.click.AdActionUtils;
import com.bririvan.sdk.common.bean.TemplateAd;
import com.bririvan.sdk.common.code.DMAdBiddingCode;
import com.bririvan.sdk.common.proto.DMAdsApi;
import com.bririvan.sdk.common.proto.UnionTracker;
import com.bririvan.sdk.misc.PlatformUtils;
import com.bririvan.sdk.platform.bean.ChannelAdTracker;
import com.bririvan.sdk.platform.interfaces.ad.DMTemplateAd;
import com.bririvan.sdk.platform.interfaces.channel.ChannelAdRequestListener;
import com.bririvan.sdk.platform.utils.OpenUtils;
import com.bririvan.sdk.callback.AdLoadCallback;
import com.bririvan.sdk.helper.MainHandlerHolder;
import com.bririvan.sdk.bean.AdClickInfo;
import com.bririvan.visionai.log.LogUtils;

import java.util.List;

public class BidResultHandler implements AdLoadCallback {
    public final BannerAd banner;

    public final ChannelAdRequestListener listener;
    /**
     * All state lives in the banner fields; this handler and the TemplateAd it builds only read
     * and write them.
     */
    public BidResultHandler(BannerAd bannerAd, ChannelAdRequestListener channelAdRequestListener) {
        this.banner = bannerAd;
        this.listener = channelAdRequestListener;
    }

    @Override
    public void onAdsLoaded(List<DMAdsApi.RTBAdsResponseInfo.Seat.Ad> bidAds, int dspId) {
        try {
            // The timestamp is taken before the empty check, so even an empty response records a
            // bid time on the tracker.
            banner.requestTime = System.currentTimeMillis();

            if (banner.tracker != null) {
                banner.tracker.setBidTs(banner.requestTime);
            }

            PlatformUtils.logDebug(banner.getAdType() + "广告请求成功的时间: " + banner.requestTime + "ms");

            // A null or empty list is reported as a failure with the tracker; with no listener it
            // ends silently.
            if (bidAds == null || bidAds.isEmpty()) {
                if (listener == null) {
                    return;
                }

                listener.onFailed(banner.tracker, banner.getAdType() + "数据为空");
                return;
            }

            // Only the first ad is used; any others in the list are ignored.
            banner.ad = bidAds.get(0);

            if (banner.ad == null) {
                if (listener == null) {
                    return;
                }

                listener.onFailed(banner.tracker, banner.getAdType() + "广告内容为空");
                return;
            }

            // Setters store the host's listeners in the banner, where the attach listener, touch
            // listener and notifyRenderFail read them. Listeners set after startRender miss any
            // failure reported before then.
            banner.templateAd = new TemplateAd() {
                @Override
                public void setTemplateAdListener(DMTemplateAd.AdListener templateAdListener) {
                    banner.templateListener = templateAdListener;
                }

                @Override
                public void setDislikeAdListener(DMTemplateAd.DislikeAdListener dislikeAdListener) {
                    banner.dislikeListener = dislikeAdListener;
                }

                @Override
                public void startRender() {
                    try {
                        if (banner != null) {
                            // Without a main handler, rendering fails at once on the caller's
                            // thread.
                            if (MainHandlerHolder.mainHandler == null) {
                                banner.notifyRenderFail("Handler获取失败,无法渲染广告");
                                return;
                            }

                            if (banner != null) {
                                MainHandlerHolder.mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        String errorMsg = null;

                                        // Checked again inside the posted task, since it runs
                                        // later on the main thread.
                                        if (banner.ad == null) {
                                            errorMsg = "广告内容为空，无法渲染";
                                            banner.notifyRenderFail(errorMsg);
                                            return;
                                        }

                                        AdActionUtils.logDebug(banner.getAdType() + "开始渲染");
                                        // The layout and view ids are looked up by name at runtime
                                        // through PlatformUtils.
                                        banner.bannerView = LayoutInflater.from(banner.context).inflate(PlatformUtils.getLayoutId(banner.context, "dm_ads_banner"), null);
                                        banner.container = banner.bannerView.findViewById(PlatformUtils.getIdId("dm_ads_banner_layout"));
                                        banner.bannerImage = banner.bannerView.findViewById(PlatformUtils.getIdId("dm_ads_banner_img"));
                                        banner.closeButton = banner.bannerView.findViewById(PlatformUtils.getIdId("dm_ads_banner_close"));

                                        // Touch and close listeners are wired before the material
                                        // checks. A failure while wiring is only logged, and
                                        // rendering continues.
                                        try {
                                            banner.clickInfo = new AdClickInfo();
                                            // Exposure is reported only when the host adds
                                            // bannerView to a window, through the attach listener.
                                            banner.bannerView.addOnAttachStateChangeListener(banner.attachListener);
                                            AdActionUtils.bindGlobalLayout(banner.context, banner.bannerView, banner.clickInfo);
                                            banner.container.setOnTouchListener(new BannerTouchListener(banner));
                                            PlatformUtils.expandTouchArea(banner.closeButton);
                                            banner.closeButton.setOnClickListener(new BannerDislikeClickListener(banner));
                                        } catch (Throwable e1) {
                                            LogUtils.logException(banner.getAdType() + "点击事件出现异常 : ", e1);
                                        }

                                        DMAdsApi.RTBAdsResponseInfo.Seat.Ad.Material material = banner.ad.getMaterial();
                                        if (material == null) {
                                            errorMsg = "广告物料为空";
                                            banner.notifyRenderFail(errorMsg);
                                            return;
                                        }

                                        DMAdsApi.RTBAdsResponseInfo.Seat.Ad.CreativeType creativeType = banner.ad.getCreativeType();
                                        // Only image creatives render; a null or any other
                                        // creative type fails.
                                        if (creativeType == null || creativeType != DMAdsApi.RTBAdsResponseInfo.Seat.Ad.CreativeType.Image) {
                                            errorMsg = "广告类型暂不支持";
                                            banner.notifyRenderFail(errorMsg);
                                            return;
                                        }

                                        List<String> imageUrls = material.getImgUrlsList();
                                        if (imageUrls == null || imageUrls.isEmpty()) {
                                            errorMsg = "图片素材为空";
                                            banner.notifyRenderFail(errorMsg);
                                            return;
                                        }

                                        // Only the first image URL is shown.
                                        String imageUrl = imageUrls.get(0);
                                        try {
                                            int paddingTop = banner.container.getPaddingTop();
                                            int paddingBottom = banner.container.getPaddingBottom();
                                            int paddingVertical = paddingTop + paddingBottom; // 上下总间距

                                            int paddingLeft = banner.container.getPaddingLeft();
                                            int paddingRight = banner.container.getPaddingRight();
                                            int paddingHorizontal = paddingLeft + paddingRight; // 左右总间距

                                            PlatformUtils.logDebug("动态设置图片宽度,总布局的左右间距 = "
                                                    + OpenUtils.px2dip(banner.context, paddingHorizontal)
                                                    + "dp,上下间距 = "
                                                    + OpenUtils.px2dip(banner.context, paddingVertical)
                                                    + "dp");

                                            // The image width is the configured width (or the
                                            // screen width when it is 0 or less) minus the
                                            // container's left and right padding. For example, a
                                            // 1080 px screen with 24 px padding on each side gives
                                            // 1032 px. Height is set only when a positive height
                                            // is configured; otherwise the layout's own height
                                            // stays.
                                            ViewGroup.LayoutParams params = banner.bannerImage.getLayoutParams();
                                            float widthDp = banner.config.getViewWidth();
                                            float heightDp = banner.config.getViewHeight();
                                            int widthPx;
                                            if(widthDp > 0){
                                                widthPx = OpenUtils.dp2px(banner.context, widthDp);
                                            }else{
                                                widthPx = OpenUtils.getScreenWidth(banner.context);
                                            }
                                            params.width = widthPx - paddingHorizontal; // 计算出中间图片的宽度

                                            if (heightDp > 0) {
                                                int heightPx = OpenUtils.dp2px(banner.context, heightDp);
                                                params.height = heightPx - paddingVertical; // 计算出中间图片的高度
                                            }

                                            banner.bannerImage.setLayoutParams(params);
                                            PlatformUtils.preloadImage(banner.context, imageUrl);

                                            // BannerImageLoadCallback hands the view over, marks it ready
                                            // and reports the render once the image has loaded, or
                                            // reports the render failure.
                                            PlatformUtils.loadRoundedImage(banner.context, imageUrl, banner.bannerImage, 6, new BannerImageLoadCallback(banner));
                                        } catch (Throwable e1) {
                                            // Any exception while sizing or loading becomes a
                                            // render failure carrying the exception text.
                                            errorMsg = "图片加载异常: " + e1;
                                            banner.notifyRenderFail(errorMsg);
                                        }
                                    }
                                });
                            }
                        }
                    }catch (Throwable e){
                        // Catches failures from posting the task. Exceptions inside the posted
                        // task are handled only by its own try blocks.
                        banner.notifyRenderFail("开始渲染出现异常 : "+e);
                    }
                }

                @Override
                public void destroy() {
                    // Delegates to release, which keeps ad and templateAd in place.
                    banner.release();
                }

                @Override
                public void biddingSuccess(long price) {
                    // Reports the app-level win through the tracker, then sends the win notice
                    // URLs with the price. Without an ad, only an error is logged.
                    banner.reportAppBidSuccess(banner.context, banner.tracker, "Banner->");

                    if (banner.ad != null) {
                        AdActionUtils.reportBidWin(banner.ad.getWinNoticeUrlList(), price, banner.getAdType());
                    } else {
                        PlatformUtils.logError(banner.getAdType() + "DMAdData对象为空,竞价成功无法上报");
                    }
                }

                @Override
                public void biddingFailed(long price, DMAdBiddingCode winningCodeID) {
                    // A loss is reported to the ad's loss URL together with the winning code.
                    banner.reportAppBidFailed(banner.context, banner.tracker, "Banner->");

                    if (banner.ad != null) {
                        AdActionUtils.reportBidResult(banner.ad.getLnurl(), price, false, winningCodeID, banner.getAdType());
                    } else {
                        PlatformUtils.logError(banner.getAdType() + "DMAdData对象为空,竞价失败无法上报");
                    }
                }

                @Override
                public void biddingFailedPrivate(List<UnionTracker.UnionDspTracker> ctags, ChannelAdTracker tracker, long price, DMAdBiddingCode lowestCodeID) {
                    if (ctags != null) {
                        UnionTracker.UnionDspTracker iTracker = OpenUtils.createChannelTracker(tracker, "聚合SDK->"+banner.getAdType()+"组装竞价失败Tracker->");
                        ctags.add(iTracker);
                    }

                    if (banner.ad != null) {
                        AdActionUtils.reportBidResult(banner.ad.getLnurl(), price, false, lowestCodeID, banner.getAdType());
                    } else {
                        PlatformUtils.logError(banner.getAdType() + "DMAdData对象为空,竞价失败无法上报");
                    }
                }
            };

            // The same price goes on the TemplateAd and onto the tracker as both price and bid
            // price.
            long price = banner.ad.getBidPrice();
            banner.templateAd.setBidPrice(price);

            if (banner.tracker != null) {
                banner.tracker.setPrice(price);
                banner.tracker.setBidPrice(price);
            }

            if (listener != null) {
                // Success only hands over the TemplateAd; nothing renders until the caller invokes
                // startRender.
                listener.onSuccess(banner.templateAd, banner.tracker);
            }
        } catch (Throwable e) {
            // Any exception in this method is reported as a failure with the exception text
            // appended.
            if (listener != null) {
                listener.onFailed(banner.tracker, banner.getAdType() + "数据请求出错 : " + e);
            }
        }
    }

    /**
     * A request-level failure passes the message through unchanged; code is not used.
     */
    @Override
    public void onFailed(int code, String failMsg) {
        if (listener != null) {
            listener.onFailed(banner.tracker, failMsg);
        }
    }
}
