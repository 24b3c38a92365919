/*
 * Handles the result of a reward-video ad request. On success it prices the tracker and reports
 * load success, then on the SDK executor looks for a cached video file, falls back to online play
 * or download, and reports render success or failure through the owner. The inner template ad
 * handed to the listener reports bidding outcomes, clears the owner's references on destroy, and
 * on show launches the play activity on the UI thread. That launch passes its data through the
 * activity's static fields, copied from whatever the owner holds at that moment.
 */
package com.bririvan.sdk.ad;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.bririvan.sdk.ads.ui.RewardVideoPlayActivity;
import com.bririvan.sdk.callback.AdLoadCallback;
import com.bririvan.sdk.click.AdActionUtils;
import com.bririvan.sdk.common.bean.TemplateAd;
import com.bririvan.sdk.common.code.DMAdBiddingCode;
import com.bririvan.sdk.common.proto.DMAdsApi;
import com.bririvan.sdk.common.proto.UnionTracker;
import com.bririvan.sdk.helper.SdkHelper;
import com.bririvan.sdk.misc.PlatformUtils;
import com.bririvan.sdk.platform.bean.ChannelAdTracker;
import com.bririvan.sdk.platform.interfaces.ad.DMTemplateAd;
import com.bririvan.sdk.platform.utils.OpenUtils;
import com.bririvan.visionai.log.LogUtils;

import java.io.File;
import java.util.List;

/**
 * 说明 : 多盟直投激励视频广告的数据回调
 */
public class RewardVideoLoadCallback implements AdLoadCallback {
    /**
     * All shared state lives on the owner: listeners, tracker, config, the resolved video file or
     * URL and the request time; both this callback and its template ad read and write those
     * fields.
     */
    public final RewardVideoAd owner;

    public RewardVideoLoadCallback(RewardVideoAd owner) {
        this.owner = owner;
    }

    /**
     * Only the first ad in the list is used. The dsp id is stored in the template ad for the
     * player.
     */
    @Override
    public void onAdsLoaded(List<DMAdsApi.RTBAdsResponseInfo.Seat.Ad> dataList, int dspId) {
        try {
            // The request time is recorded before the checks, so empty responses also stamp
            // requestTime. destroy resets it to 0.
            owner.requestTime = System.currentTimeMillis();
            if (null != owner.tracker) {
                owner.tracker.setBidTs(owner.requestTime);
            }
            PlatformUtils.logDebug("多盟->激励视频->广告请求成功的时间: " + owner.requestTime + "ms");
            // A null or empty list fails the load; with no listener set, the call just returns
            // without any report.
            if (null == dataList || dataList.isEmpty()) {
                if (null == owner.adLoadListener) {
                    return;
                }
                owner.adLoadListener.onLoadFail(owner.tracker, "多盟->激励视频->数据为空");
                return;
            }
            DMAdsApi.RTBAdsResponseInfo.Seat.Ad adData = dataList.get(0);
            if (null == adData) {
                if (null == owner.adLoadListener) {
                    return;
                }
                owner.adLoadListener.onLoadFail(owner.tracker, "多盟->激励视频->广告内容为空");
                return;
            }
            // The bid price from the response is set on the template ad and on both the tracker's
            // price and bid price, so later bidding reports and the tracker agree.
            TemplateAd templateAd = new RewardVideoTemplateAd(this, adData, dspId);
            //广告加载成功，设置竞价成功
            long bidPrice = adData.getBidPrice();
            templateAd.setBidPrice(bidPrice);
            if (null != owner.tracker) {
                owner.tracker.setPrice(bidPrice);
                owner.tracker.setBidPrice(bidPrice);
            }
            // Load success is reported before rendering starts, so the listener can get
            // onLoadSuccess while the video is still being looked up or downloaded; render results
            // arrive later through notifyRenderSuccess or notifyRenderFail.
            if (null != owner.adLoadListener) {
                owner.adLoadListener.onLoadSuccess(templateAd, owner.tracker);
            }
            // Rendering runs off the calling thread on the SDK executor; adData and templateAd are
            // captured as effectively final locals.
            SdkHelper.getExecutorService().submit(new Runnable() {
                @Override
                public void run() {
                    //渲染：优先使用本地缓存的视频文件，否则在线播放或下载
                    try {
                        PlatformUtils.logDebug("多盟->激励视频->开始渲染");
                        DMAdsApi.RTBAdsResponseInfo.Seat.Ad.Material material = adData.getMaterial();
                        String failMessage;
                        // Each failure branch only sets failMessage and falls through to the
                        // single notifyRenderFail call at the end, while every success or download
                        // path returns early.
                        if (material != null) {
                            DMAdsApi.RTBAdsResponseInfo.Seat.Ad.CreativeType creativeType = adData.getCreativeType();
                            if (creativeType != null
                                    && creativeType == DMAdsApi.RTBAdsResponseInfo.Seat.Ad.CreativeType.Video) {
                                String videoUrl = material.getVideoUrl();
                                if (!TextUtils.isEmpty(videoUrl)) {
                                    try {
                                        // Cached files are matched by a name prefix taken from the
                                        // URL, so any file whose name starts with that key counts,
                                        // except one ending in .download, which is still being
                                        // written.
                                        String fileKey = PlatformUtils.getCacheFileName(videoUrl);
                                        if (!TextUtils.isEmpty(fileKey)) {
                                            File cacheDir = PlatformUtils.getVideoCacheDir(owner.context);
                                            // A missing cache directory, a path that is not a
                                            // directory, or an empty listing skips the search and
                                            // goes on to the online-play or download step.
                                            if (cacheDir.exists() && cacheDir.isDirectory()) {
                                                File[] files = cacheDir.listFiles();
                                                if (files != null && files.length > 0) {
                                                    for (File file : files) {
                                                        if (file != null && file.exists()) {
                                                            String name = file.getName();
                                                            //跳过未下载完成的文件
                                                            if (!TextUtils.isEmpty(name)
                                                                    && !name.endsWith(".download")
                                                                    && name.startsWith(fileKey)) {
                                                                // The first matching file wins; storing it on the
                                                                // owner is what showRewardVideoAd later checks
                                                                // before it launches playback.
                                                                owner.videoFile = file;
                                                                PlatformUtils.logInfo("多盟->激励视频->视频文件存在,不需要重新下载 : "
                                                                        + file.getAbsolutePath());
                                                                owner.notifyRenderSuccess(templateAd);
                                                                return;
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        // On API 23 and above, a URL that supports online play
                                        // gets render success reported at once, and the download
                                        // is still started, with false as the third argument;
                                        // any other URL reports the render when its download ends.
                                        // Below 23 the download is started with true.
                                        if (Build.VERSION.SDK_INT >= 23) {
                                            boolean streamable = AdActionUtils.isVideoStreamable(videoUrl, "多盟->激励视频->");
                                            if (streamable) {
                                                PlatformUtils.logInfo("多盟->激励视频->支持在线播放");
                                                owner.videoUrl = videoUrl;
                                                owner.notifyRenderSuccess(templateAd);
                                            }
                                            owner.downloadVideo(templateAd, videoUrl, !streamable);
                                            return;
                                        }
                                        owner.downloadVideo(templateAd, videoUrl, true);
                                        return;
                                    } catch (Throwable e) {
                                        PlatformUtils.logError("查找本地激励视频文件时出现异常 : " + e);
                                        owner.downloadVideo(templateAd, videoUrl, true);
                                        return;
                                    }
                                }
                                failMessage = "视频链接为空";
                            } else {
                                failMessage = "广告类型暂不支持";
                            }
                        } else {
                            failMessage = "广告物料为空";
                        }
                        owner.notifyRenderFail(failMessage);
                    } catch (Throwable e) {
                        // Errors outside the inner cache-lookup block, such as reading the
                        // material or creative type, become a render failure carrying the
                        // exception text.
                        owner.notifyRenderFail("开始渲染出现异常 : " + e);
                    }
                }
            });
        } catch (Throwable e) {
            // Only errors raised while handling the response on the calling thread reach here and
            // become a load failure; errors during rendering happen on the executor and are
            // handled there.
            if (null != owner.adLoadListener) {
                owner.adLoadListener.onLoadFail(owner.tracker, "多盟->激励视频->数据请求出错 : " + e);
            }
        }
    }

    @Override
    public void onFailed(int code, String message) {
        // Request failures pass the message through to the listener; the numeric code is not
        // forwarded.
        if (null != owner.adLoadListener) {
            owner.adLoadListener.onLoadFail(owner.tracker, message);
        }
    }

    /**
     * 说明 : 数据回调
     */
    public class RewardVideoTemplateAd extends TemplateAd {
        /**
         * Holds the chosen ad and its dsp id; loadCallback gives access to the owner, whose fields
         * this object reads, sets and clears.
         */
        public final DMAdsApi.RTBAdsResponseInfo.Seat.Ad adData;
        public final RewardVideoLoadCallback loadCallback;
        public final int dspId;

        public RewardVideoTemplateAd(RewardVideoLoadCallback loadCallback,
                                     DMAdsApi.RTBAdsResponseInfo.Seat.Ad adData, int dspId) {
            this.loadCallback = loadCallback;
            this.adData = adData;
            this.dspId = dspId;
        }

        /**
         * Reports the loss through the owner's app-level report and, when the ad data exists, to
         * the ad's loss-notice URL from getLnurl together with the price and the reason code.
         */
        @Override
        public void biddingFailed(long bidPrice, DMAdBiddingCode code) {
            //上报竞价结果
            loadCallback.owner.reportAppBidFailed(loadCallback.owner.context,
                    loadCallback.owner.tracker,
                    "激励视频->");
            if (null != adData) {
                AdActionUtils.reportBidResult(adData.getLnurl(),
                        bidPrice,
                        false,
                        code,
                        "多盟->激励视频->");
            } else {
                PlatformUtils.logError("多盟->激励视频->DMAdData对象为空,竞价失败无法上报");
            }
        }

        /**
         * Used when bid results are gathered by the caller: a channel tracker built from the given
         * tracker is appended to the caller's list, then the loss goes to the ad's URL as in
         * biddingFailed, but without the owner's app-level report.
         */
        @Override
        public void biddingFailedPrivate(List<UnionTracker.UnionDspTracker> list,
                                         ChannelAdTracker tracker,
                                         long bidPrice,
                                         DMAdBiddingCode code) {
            if (null != list) {
                UnionTracker.UnionDspTracker dspTracker =
                        OpenUtils.createChannelTracker(tracker,
                                "聚合SDK->多盟->激励视频->组装竞价失败Tracker->");
                list.add(dspTracker);
            }
            //上报竞价结果
            if (null != adData) {
                AdActionUtils.reportBidResult(adData.getLnurl(),
                        bidPrice,
                        false,
                        code,
                        "多盟->激励视频->");
            } else {
                PlatformUtils.logError("多盟->激励视频->DMAdData对象为空,竞价失败无法上报");
            }
        }

        @Override
        public void biddingSuccess(long bidPrice) {
            // A win is reported both through the owner's app-level report and to the ad's list of
            // win-notice URLs with the winning price.
            loadCallback.owner.reportAppBidSuccess(loadCallback.owner.context,
                    loadCallback.owner.tracker,
                    "激励视频->");
            //上报竞价结果
            if (null != adData) {
                AdActionUtils.reportBidWin(adData.getWinNoticeUrlList(),
                        bidPrice,
                        "多盟->激励视频->");
            } else {
                PlatformUtils.logError("多盟->激励视频->DMAdData对象为空,竞价成功上报失败");
            }
        }

        @Override
        public void destroy() {
            //释放资源
            try {
                // Clears the owner's config, both listeners and the cached file and resets
                // requestTime to 0; videoUrl and tracker are left as they are, so a later show can
                // still launch from a streamable URL.
                if (loadCallback.owner.config != null) {
                    loadCallback.owner.config = null;
                }
                if (loadCallback.owner.rewardListener != null) {
                    loadCallback.owner.rewardListener = null;
                }
                if (loadCallback.owner.adLoadListener != null) {
                    loadCallback.owner.adLoadListener = null;
                }
                if (loadCallback.owner.videoFile != null) {
                    loadCallback.owner.videoFile = null;
                }
                loadCallback.owner.requestTime = 0L;
            } catch (Throwable e) {
                LogUtils.logException(e, LogUtils.newBuilder("多盟->激励视频->页面销毁异常: "));
            }
        }

        @Override
        public void setRewardAdListener(DMTemplateAd.RewardAdListener rewardAdListener) {
            // The listener is stored on the owner and copied into the play activity only when the
            // launch task runs, so replacing it after launch does not reach that playback.
            loadCallback.owner.rewardListener = rewardAdListener;
        }

        @Override
        public void showRewardVideoAd(Activity activity) {
            try {
                AdActionUtils.logDebug("多盟->激励视频->广告准备播放");
                if (null == adData) {
                    AdActionUtils.logError("多盟->激励视频->广告数据为空,视频播放失败");
                    if (null != loadCallback.owner.rewardListener) {
                        loadCallback.owner.rewardListener.onVideoError();
                    }
                    return;
                }
                // Playback needs either a cached file or a streamable URL; with neither, the
                // listener gets onVideoError and nothing is launched.
                if ((null != loadCallback.owner.videoFile) ||
                        (!TextUtils.isEmpty(loadCallback.owner.videoUrl))) {
                    if (null != activity) {
                        //统一到UI线程启动视频页面
                        activity.runOnUiThread(new RewardVideoLaunchTask(this, activity));
                    } else {
                        AdActionUtils.logError("多盟->激励视频->传入的Activity为空,视频播放失败");
                        if (null != loadCallback.owner.rewardListener) {
                            loadCallback.owner.rewardListener.onVideoError();
                        }
                    }
                } else {
                    AdActionUtils.logError("多盟->激励视频->视频本地文件和链接都为空,播放失败");
                    if (null != loadCallback.owner.rewardListener) {
                        loadCallback.owner.rewardListener.onVideoError();
                    }
                }
            } catch (Throwable e) {
                // Errors here are only logged; the reward listener is not told about them.
                AdActionUtils.logError("多盟->激励视频->广告显示出现异常 : " + e);
            }
        }

        /**
         * 说明 : 跳转任务
         */
        public class RewardVideoLaunchTask implements Runnable {
            public final RewardVideoTemplateAd templateAd;
            public final Activity activity;

            public RewardVideoLaunchTask(RewardVideoTemplateAd templateAd, Activity activity) {
                this.templateAd = templateAd;
                this.activity = activity;
            }

            @Override
            public void run() {
                // The play activity reads its data from these static fields, so every one must be
                // assigned before startActivity below; they are overwritten by each launch.
                RewardVideoPlayActivity.adConfig = templateAd.loadCallback.owner.config;
                RewardVideoPlayActivity.rtbAd = templateAd.adData;
                RewardVideoPlayActivity.dspId = templateAd.dspId;
                RewardVideoPlayActivity.onlineVideoUrl = templateAd.loadCallback.owner.videoUrl;
                RewardVideoPlayActivity.localVideoFile = templateAd.loadCallback.owner.videoFile;
                RewardVideoPlayActivity.requestTime = templateAd.loadCallback.owner.requestTime;
                RewardVideoPlayActivity.rewardAdListener = templateAd.loadCallback.owner.rewardListener;
                RewardVideoPlayActivity.channelAdTracker = templateAd.loadCallback.owner.tracker;

                Intent intent = new Intent(activity, RewardVideoPlayActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
                if (null != activity) {
                    //使用淡入淡出的跳转动画
                    activity.overridePendingTransition(
                            PlatformUtils.getAnimId("dm_sdk_common_alpha_anim_in"),
                            PlatformUtils.getAnimId("dm_sdk_common_alpha_anim_out")
                    );
                }
            }
        }
    }
}
