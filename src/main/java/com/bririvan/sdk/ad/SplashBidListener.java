/*
 * Receives the bid reply for a splash ad and wraps its first ad in a TemplateAd that goes to the
 * owner's load listener together with the owner's tracker. It writes shared state into the
 * SplashAd owner, namely request time, DSP id and prices on the tracker, and the TemplateAd's
 * methods later read and clear those same owner fields. Bid results go both to the tracker through
 * the owner and to the ad's win or loss URLs. Rendering is posted to the main handler via
 * SplashRenderTask, and showing attaches owner.root to a caller's ViewGroup. Missing data or any
 * throwable while loading ends in SplashAd.notifyLoadFail.
 */
package com.bririvan.sdk.ad;

import android.os.Handler;
import android.view.ViewGroup;

import com.bririvan.sdk.click.AdActionUtils;
import com.bririvan.sdk.callback.AdLoadCallback;
import com.bririvan.sdk.common.bean.TemplateAd;
import com.bririvan.sdk.common.code.DMAdBiddingCode;
import com.bririvan.sdk.common.proto.DMAdsApi;
import com.bririvan.sdk.common.proto.UnionTracker;
import com.bririvan.sdk.helper.SdkHelper;
import com.bririvan.sdk.platform.bean.ChannelAdTracker;
import com.bririvan.sdk.platform.interfaces.ad.DMTemplateAd;
import com.bririvan.sdk.platform.utils.OpenUtils;
import com.bririvan.sdk.misc.PlatformUtils;
import com.bririvan.visionai.log.LogUtils;

import java.util.List;

public class SplashBidListener implements AdLoadCallback {
    public final SplashAd owner;

    public SplashBidListener(SplashAd owner) {
        this.owner = owner;
    }

    @Override
    public void onAdsLoaded(List<DMAdsApi.RTBAdsResponseInfo.Seat.Ad> adList, int dspId) {
        try {
            // requestTime marks when the bid reply arrived and is also stamped on the tracker as
            // bidTs.
            owner.requestTime = System.currentTimeMillis();
            // The tracker is optional; without one, only the owner keeps the time.
            if(owner.tracker != null) {
                owner.tracker.setBidTs(owner.requestTime);
            }

            PlatformUtils.logDebug("多盟->开屏->广告请求成功的时间: " + owner.requestTime + "ms");
            // Only the first ad is used even when several seats returned one, and dspId is stored
            // before that ad is checked for null.
            if(adList != null && !adList.isEmpty()) {
                final DMAdsApi.RTBAdsResponseInfo.Seat.Ad seatAd = adList.get(0);
                owner.dspId = dspId;
                if(seatAd != null) {
                    final TemplateAd ad = new TemplateAd() {
                        @Override
                        public void biddingFailed(long price, DMAdBiddingCode code) {
                            owner.reportAppBidFailed(owner.context, owner.tracker, "开屏->");
                            if(seatAd != null) {
                                AdActionUtils.reportBidResult(seatAd.getLnurl(), price, false, code, "多盟->开屏->");
                            } else {
                                PlatformUtils.logError("多盟->开屏->DMAdData对象为空,竞价失败无法上报");
                            }
                        }

                        @Override
                        public void biddingSuccess(long price) {
                            owner.reportAppBidSuccess(owner.context, owner.tracker, "开屏->");
                            if(seatAd != null) {
                                AdActionUtils.reportBidWin(seatAd.getWinNoticeUrlList(), price, "多盟->开屏->");
                            } else {
                                PlatformUtils.logError("多盟->开屏->DMAdData对象为空,竞价成功上报失败");
                            }
                        }

                        @Override
                        public void biddingFailedPrivate(List<UnionTracker.UnionDspTracker> trackerList, ChannelAdTracker tracker, long price, DMAdBiddingCode code) {
                            if(trackerList != null) {
                                trackerList.add(OpenUtils.createChannelTracker(tracker, "聚合SDK->多盟->开屏->组装竞价失败Tracker->"));
                            }

                            if(seatAd != null) {
                                AdActionUtils.reportBidResult(seatAd.getLnurl(), price, false, code, "多盟->开屏->");
                            } else {
                                PlatformUtils.logError("多盟->开屏->DMAdData对象为空,竞价失败无法上报");
                            }
                        }

                        @Override
                        public void startRender() {
                            try {
                                if(seatAd != null) {
                                    Handler handler = SdkHelper.MainHandler.handler;
                                    if(handler != null) {
                                        handler.post(new SplashRenderTask(owner, seatAd, this));
                                    } else {
                                        owner.renderFail("Handler获取失败,无法渲染广告");
                                    }
                                } else {
                                    owner.renderFail("广告内容为空，无法渲染");
                                }
                            } catch (Throwable e) {
                                owner.renderFail("开始渲染出现异常 : " + e);
                            }
                        }

                        @Override
                        public void showSplashAd(final ViewGroup group) {
                            if(owner.root != null) {
                                if(group != null) {
                                    AdActionUtils.logInfo("多盟->开屏->广告开始显示");
                                    group.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Posting to the group runs the attach on that view's
                                            // thread; root is detached from any earlier parent
                                            // first, because adding a view that already has a
                                            // parent throws.
                                            PlatformUtils.removeFromParent(owner.root);
                                            group.addView(owner.root);
                                        }
                                    });
                                } else {
                                    AdActionUtils.logError("多盟->开屏->传入的ViewGroup为空,无法显示");
                                    DMTemplateAd.SplashAdListener listener = owner.splashListener;
                                    if(listener != null) {
                                        listener.onAdClose();
                                    }
                                }
                            } else {
                                AdActionUtils.logError("多盟->开屏->广告页面创建失败,无法显示");
                                DMTemplateAd.SplashAdListener listener = owner.splashListener;
                                if(listener != null) {
                                    listener.onAdClose();
                                }
                            }
                        }

                        @Override
                        public void setSplashAdListener(DMTemplateAd.SplashAdListener listener) {
                            // The listener is kept on the owner, so destroy clears it along with
                            // the other owner fields.
                            owner.splashListener = listener;
                        }

                        @Override
                        public void destroy() {
                            // Releases the helper, drops the owner's data, template and listener,
                            // removes the attach listener from root, zeroes requestTime and clears
                            // the image cache; a throwable part way stops the remaining steps and
                            // is only logged.
                            SplashAd splashAd = owner;
                            try {
                                splashAd.releaseHelper();
                                if(splashAd.adData != null) {
                                    splashAd.adData = null;
                                }
                                if(splashAd.templateAd != null) {
                                    splashAd.templateAd = null;
                                }
                                if(splashAd.splashListener != null) {
                                    splashAd.splashListener = null;
                                }
                                if(splashAd.root != null) {
                                    if(splashAd.attachListener != null) {
                                        splashAd.root.removeOnAttachStateChangeListener(splashAd.attachListener);
                                    }
                                    splashAd.root = null;
                                }
                                splashAd.requestTime = 0L;
                                PlatformUtils.clearGlideCache(splashAd.context);
                            } catch (Throwable e) {
                                LogUtils.logException("多盟->开屏->页面销毁异常: ", e);
                            }
                        }
                    };
                    // The bid price goes on the TemplateAd and, when a tracker exists, onto it as
                    // both price and bidPrice, all before the load listener sees the ad.
                    long bidPrice = seatAd.getBidPrice();
                    ad.setBidPrice(bidPrice);
                    if(owner.tracker != null) {
                        owner.tracker.setPrice(bidPrice);
                        owner.tracker.setBidPrice(bidPrice);
                    }

                    // Without a load listener the built ad is not passed anywhere.
                    if(owner.loadListener != null) {
                        owner.loadListener.onLoadSuccess(ad, owner.tracker);
                    }
                } else {
                    SplashAd.notifyLoadFail(owner, "广告内容为空");
                }
            } else {
                SplashAd.notifyLoadFail(owner, "数据为空");
            }
        } catch (Throwable e) {
            SplashAd.notifyLoadFail(owner, "数据请求出错 : " + e);
        }
    }

    /**
     * Transport and parse failures from the loader arrive here; only the message is passed on and
     * the code is dropped.
     */
    @Override
    public void onFailed(int code, String error) {
        SplashAd.notifyLoadFail(owner, error);
    }
}
