/*
 * Receives an ad response, keeps its first ad on the shared NativeRenderAd and hands the caller a
 * LoadedNativeAd whose methods read that shared state. Bid reports use the ad's win and loss URLs,
 * getNativeResponse copies fields into a FeedMaterial, registerNativeAdInteraction stores the view
 * and listener and binds them on the main thread, and destroy clears the shared fields. Request
 * failures pass through onFailed with their own code.
 */
package com.bririvan.sdk.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.bririvan.sdk.cache.LoadedNativeAd;
import com.bririvan.sdk.cache.FeedMaterial;
import com.bririvan.sdk.callback.AdLoadCallback;
import com.bririvan.sdk.click.AdActionUtils;
import com.bririvan.sdk.common.code.DMAdBiddingCode;
import com.bririvan.sdk.common.code.ErrorResult;
import com.bririvan.sdk.common.proto.DMAdsApi;
import com.bririvan.sdk.misc.PlatformUtils;
import com.bririvan.sdk.platform.interfaces.nativead.DMFeedMaterial;
import com.bririvan.sdk.platform.interfaces.nativead.DMLoadNativeAdListener;
import com.bririvan.sdk.platform.interfaces.nativead.DMNativeAd;
import com.bririvan.sdk.helper.MainHandlerHolder;

import java.util.List;

/**
 * Turns the ad response into a LoadedNativeAd for the native listener. Empty data, a null first
 * ad and thrown exceptions all report reqFail.
 */
public class NativeRenderCallback implements AdLoadCallback {

    public final NativeRenderAd renderAd;
    public final DMLoadNativeAdListener listener;

    public NativeRenderCallback(NativeRenderAd renderAd, DMLoadNativeAdListener listener) {
        this.renderAd = renderAd;
        this.listener = listener;
    }

    @Override
    public void onAdsLoaded(List<DMAdsApi.RTBAdsResponseInfo.Seat.Ad> ads, int dspId) {
        try {
            // The time is stamped as the response arrives, before any checks, so it is set even
            // for empty responses; ViewAttachListener later sends it with the impression.
            renderAd.requestTime = System.currentTimeMillis();
            PlatformUtils.logDebug(renderAd.getAdType() + "广告请求成功的时间: " + renderAd.requestTime + "ms");

            if (ads != null && !ads.isEmpty()) {

                // Only the first ad is used, and any others in the list are ignored.
                renderAd.adData = ads.get(0);

                if (renderAd.adData != null) {

                    LoadedNativeAd nativeAd = new LoadedNativeAd() {
                        @Override
                        public void biddingSuccess(long bidPrice) {
                            // This check matters after destroy, which clears adData; a win then
                            // becomes a log line instead of a report.
                            if (renderAd.adData != null) {
                                AdActionUtils.reportBidWin(renderAd.adData.getWinNoticeUrlList(), bidPrice, renderAd.getAdType());
                            } else {
                                PlatformUtils.logError(renderAd.getAdType() + "DMAdData对象为空,竞价成功无法上报");
                            }
                        }

                        @Override
                        public void biddingFailed(long bidPrice, DMAdBiddingCode result) {
                            if (renderAd.adData != null) {
                                // A lost bid is reported to the URL from getLnurl with the price
                                // and reason, passing false as the win flag.
                                AdActionUtils.reportBidResult(renderAd.adData.getLnurl(), bidPrice, false, result, renderAd.getAdType());
                            } else {
                                PlatformUtils.logError(renderAd.getAdType() + "DMAdData对象为空,竞价失败无法上报");
                            }
                        }

                        @Override
                        public long getBidPrice() {
                            return renderAd.adData.getBidPrice();
                        }

                        @Override
                        public void destroy() {
                            // Drops the config, ad data, click record and listener and zeroes
                            // requestTime; adView and context are kept, so later touch or attach
                            // events on the view see null ad data.
                            try {
                                if (renderAd.config != null) {
                                    renderAd.config = null;
                                }
                                if (renderAd.adData != null) {
                                    renderAd.adData = null;
                                }
                                if (renderAd.tracker != null) {
                                    renderAd.tracker = null;
                                }
                                if (renderAd.listener != null) {
                                    renderAd.listener = null;
                                }
                                renderAd.requestTime = 0L;
                            } catch (Throwable t) {
                                PlatformUtils.logError(renderAd.getAdType() + "页面销毁异常: " + t);
                            }
                        }


                        @Override
                        public DMFeedMaterial getNativeResponse() {
                            // A fresh FeedMaterial is built on every call rather than cached, with
                            // app metadata and policy links copied straight from the ad.
                            FeedMaterial feedMaterial = new FeedMaterial();
                            //广告素材类型
                            feedMaterial.materialType = renderAd.adData.getCreativeTypeValue();
                            feedMaterial.adSource = renderAd.adData.getAdSource();
                            //应用名称,包名,版本名,开发者,应用大小
                            feedMaterial.appName = renderAd.adData.getAppName();
                            feedMaterial.appPackageName = renderAd.adData.getPackageName();
                            feedMaterial.appVersion = renderAd.adData.getAppVersion();
                            feedMaterial.appDeveloper = renderAd.adData.getDeveloper();
                            feedMaterial.appSize = renderAd.adData.getAppSize();

                            //隐私协议，权限介绍，应用介绍
                            feedMaterial.appPrivacyUrl = renderAd.adData.getAppPrivacy();
                            feedMaterial.appPermissionUrl = renderAd.adData.getAppPermission();
                            feedMaterial.appIntroductionUrl = renderAd.adData.getIntroduction();

                            // Title, description, ad words, images and logo stay unset when the ad
                            // carries no material.
                            DMAdsApi.RTBAdsResponseInfo.Seat.Ad.Material material = renderAd.adData.getMaterial();
                            if (material != null) {
                                //标题,描述,广告语,图片列表,图标
                                feedMaterial.title = material.getTitle();
                                feedMaterial.desc = material.getDescription();
                                feedMaterial.adWords = material.getAdWords();
                                feedMaterial.imgUrlList = material.getImgUrlsList();
                                feedMaterial.adLogoUrl = material.getIconUrl();
                            }

                            //行为: 3 deeplink, 2 下载, 4 小程序, 其余为 1
                            int actionType = 1;
                            // The checks run in this order and the first match wins: an ad with
                            // both a deeplink and a download URL gets 3, and a mini-program needs
                            // both a name and a path, so a name alone falls through to 1.
                            if (!TextUtils.isEmpty(renderAd.adData.getDeeplinkUrl())) {
                                actionType = 3;
                            } else if (!TextUtils.isEmpty(renderAd.adData.getDownloadUrl())) {
                                actionType = 2;
                            } else if (!TextUtils.isEmpty(renderAd.adData.getMiniAppName()) && !TextUtils.isEmpty(renderAd.adData.getMiniAppPath())) {
                                actionType = 4;
                            }
                            feedMaterial.actionType = actionType;
                            PlatformUtils.logDebug(renderAd.getAdType() + "原生广告数据 : " + feedMaterial);
                            return feedMaterial;
                        }

                        @Override
                        public void registerNativeAdInteraction(final Context context, final View clickView, List<View> creativeViews, DMNativeAd.NativeAdListener responseAdListener) {
                            try {
                                PlatformUtils.logDebug(renderAd.getAdType() + "注册交互事件");

                                // The view and listener are stored before the context check, so
                                // they are kept even when a null context stops the binding.
                                renderAd.adView = clickView;
                                renderAd.listener = responseAdListener;

                                if (context == null) {
                                    AdActionUtils.logError(renderAd.getAdType() + "注册交互事件传入的Context为null");
                                } else {
                                    //判断当前是否处于主线程
                                    boolean uiThread = Looper.getMainLooper() == Looper.myLooper();
                                    // bindView works on the view, so it runs directly on the main
                                    // thread and is posted there from any other thread.
                                    if (uiThread) {
                                        NativeRenderAd.bindView(renderAd, context);
                                    } else {
                                        Runnable runnable = new Runnable() {
                                            @Override
                                            public void run() {
                                                NativeRenderAd.bindView(renderAd, context);
                                            }
                                        };
                                        // An Activity context posts through runOnUiThread; other
                                        // contexts need the shared main handler, and without it
                                        // the view is never bound.
                                        if (context instanceof Activity) {
                                            Activity activity = (Activity) context;
                                            activity.runOnUiThread(runnable);
                                        } else {
                                            if (MainHandlerHolder.mainHandler != null) {
                                                MainHandlerHolder.mainHandler.post(runnable);
                                            } else {
                                                AdActionUtils.logError(renderAd.getAdType() + "注册交互事件失败,无法切换主线程");
                                            }
                                        }
                                    }
                                }
                            } catch (Throwable t) {
                                PlatformUtils.logError(renderAd.getAdType() + "注册交互事件异常 : " + t);
                            }
                        }
                    };

                    // With no listener the built ad is simply not delivered and no failure is
                    // reported.
                    if (listener != null) {
                        listener.onSuccess(nativeAd);
                    }
                } else {
                    if (listener == null) {
                        return;
                    }
                    listener.onFailed(ErrorResult.reqFail(), renderAd.getAdType() + "广告内容为空");
                }
            } else {
                if (listener == null) {
                    return;
                }
                listener.onFailed(ErrorResult.reqFail(), renderAd.getAdType() + "数据为空");
            }
        } catch (Throwable t) {
            // Any throw from building or delivering the ad, including one from the listener's own
            // onSuccess, lands here and becomes a failure callback.
            if (listener != null) {
                listener.onFailed(ErrorResult.reqFail(), renderAd.getAdType() + "数据请求出错 : " + t);
            }
        }
    }

    @Override
    public void onFailed(int code, String message) {
        // Request failures reach the listener with the loader's code and message unchanged.
        if (listener != null) {
            listener.onFailed(code, message);
        }
    }
}
