/*
 * Prepares a rewarded video ad. The constructor fills a tracker with the code ID and an
 * orientation-based template, and downloadVideo fetches the video over HTTP. Its callback stores
 * the file and, when asked to, reports render success or failure to the load listener. A missing
 * network or a request that throws is routed to the requester's failure path with the downloader
 * as target.
 */
package com.bririvan.sdk.ad;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.bririvan.sdk.click.AdActionUtils;
import com.bririvan.sdk.common.bean.TemplateAd;
import com.bririvan.sdk.common.code.ErrorResult;
import com.bririvan.sdk.common.config.DMAdConfig;
import com.bririvan.sdk.common.proto.UnionConfig;
import com.bririvan.sdk.misc.PlatformUtils;
import com.bririvan.sdk.net.HttpRequester;
import com.bririvan.sdk.net.VideoDownloadCallback;
import com.bririvan.sdk.net.VideoDownloader;
import com.bririvan.sdk.platform.bean.ChannelAdTracker;
import com.bririvan.sdk.platform.interfaces.ad.DMTemplateAd;
import com.bririvan.sdk.platform.interfaces.channel.ChannelAdLoadListener;
import com.bririvan.sdk.platform.utils.OpenUtils;

import java.io.File;

public class RewardVideoAd extends BaseAdLoader {
    public Context context;
    public DMAdConfig config;
    public ChannelAdLoadListener adLoadListener;
    public ChannelAdTracker tracker;

    public String videoUrl;

    /**
     * Set only by a download that produced an existing file; a failed download leaves any earlier
     * file in place.
     */
    public File videoFile;

    public RewardVideoAd(Context context, DMAdConfig config) {
        super(context);
        this.context = context.getApplicationContext();
        this.config = config;

        tracker = new ChannelAdTracker();
        tracker.setDspId(UnionConfig.UnionDspId.UNION_DOMOB.getNumber());
        tracker.setDmCodeId(config.getCodeId());
        // 竖屏与横屏使用不同的模板
        tracker.setTemplateId(OpenUtils.isVertical(context)
                ? 10002
                : 70001);
    }

    public long requestTime = 0L;

    @Override
    public String getAdType() {
        return "星联->激励视频->";
    }

    public final void notifyRenderSuccess(TemplateAd ad) {
        if (ad != null) {
            // The ad is marked ready before the listener hears of it, so a listener that checks
            // readiness sees true.
            ad.setReady(true);
        }
        // The field is read once into a local, so the null check and the call use the same
        // listener.
        ChannelAdLoadListener adLoadListener = this.adLoadListener;
        if (adLoadListener != null) {
            adLoadListener.onRenderSuccess(ad);
        }
    }

    /**
     * loadVideo decides whether the outcome is reported: with false the file is only stored, and
     * nothing is told of success or failure.
     */
    public final void downloadVideo(TemplateAd templateAd, String videoUrl, boolean loadVideo) {
        VideoDownloadCallback downloadCallback = new VideoDownloadCallback() {
            public void onDownloaded(File file) {
                if (file != null && file.exists()) {
                    videoFile = file;
                    PlatformUtils.logInfo("星联->激励视频->视频下载成功 : " + file.getAbsolutePath());
                    if (loadVideo) {
                        notifyRenderSuccess(templateAd);
                    }
                } else {
                    PlatformUtils.logError("星联->激励视频->视频文件下载失败");
                    if (loadVideo) {
                        notifyRenderFail("下载的视频资源为空");
                    }
                }
            }
        };
        HttpRequester requester = HttpRequester.InstanceHolder.instance;
        VideoDownloader downloader = new VideoDownloader(context, videoUrl, downloadCallback);
        int errorCode;
        String errorMessage;
        // Without a network no request is made, and the failure carries the network error code
        // instead of the request-failure one.
        if (!AdActionUtils.isNetworkAvailable(HttpRequester.context)) {
            errorCode = ErrorResult.netError();
            errorMessage = ErrorResult.netErrorMsg();
        } else {
            try {
                // The request sends the WebView's default user agent as its User-Agent header.
                okhttp3.Request.Builder requestBuilder = new okhttp3.Request.Builder().url(videoUrl);
                requestBuilder.removeHeader("User-Agent");
                requester.executeRequest(videoUrl,
                        requestBuilder.addHeader("User-Agent", WebSettings.getDefaultUserAgent(HttpRequester.context)).build(),
                        downloader);
                // A started request returns here and leaves the outcome to the downloader; only
                // the two error paths reach notifyFailure below.
                return;
            } catch (Throwable e) {
                String logMessage;
                // An empty URL is left out of the log message.
                if (!TextUtils.isEmpty(videoUrl)) {
                    logMessage = "下载异常,Url:" + videoUrl + ",Exception:";
                } else {
                    logMessage = "下载异常:";
                }
                PlatformUtils.logWithTag("DM_SDK_HTTP", logMessage + e.toString());
                errorCode = ErrorResult.reqFail();
                errorMessage = ErrorResult.reqFailMsg();
            }
        }
        requester.notifyFailure(videoUrl, errorCode, errorMessage, downloader);
    }

    public final void notifyRenderFail(String message) {
        AdActionUtils.logError("星联->激励视频->" + message);
        ChannelAdLoadListener adLoadListener = this.adLoadListener;
        if (adLoadListener != null) {
            adLoadListener.onRenderFail(ErrorResult.failed(), message);
        }
    }


    public DMTemplateAd.RewardAdListener rewardListener;

}
