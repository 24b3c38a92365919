/*
 * Turns a tap on the reward video into an ad action. The touch-down and touch-up positions are
 * first recorded on the activity's click info. A deeplink is tried next; if it is absent or fails,
 * the ad opens its web page through onVideoClick. If the ad has neither a click-through nor a
 * landing URL, the tap just toggles play and pause.
 */
package com.bririvan.sdk.ui;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.bririvan.sdk.ad.BaseAdLoader;
import com.bririvan.sdk.ads.ui.RewardVideoPlayActivity;
import com.bririvan.sdk.click.AdActionUtils;
import com.bririvan.sdk.bean.AdClickInfo;
import com.bririvan.sdk.misc.PlatformUtils;
import com.bririvan.sdk.platform.interfaces.ad.DMTemplateAd;

public class VideoClickTouchListener implements View.OnTouchListener {

    public final RewardVideoPlayActivity activity;

    public VideoClickTouchListener(RewardVideoPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Consuming the down event is what makes the view deliver the matching up event.
                AdActionUtils.recordDownPosition(activity.mContext, activity.clickInfo, ev);
                return true;
            case MotionEvent.ACTION_UP:
                AdActionUtils.recordUpPosition(activity.mContext, activity.clickInfo, ev, RewardVideoPlayActivity.rtbAd, false, "视频播放器->");
                // 检查是否有Deeplink
                if (!TextUtils.isEmpty(RewardVideoPlayActivity.rtbAd.getDeeplinkUrl())) {
                    PlatformUtils.logDebug("视频播放器->视频被点击,即将通过deeplink打开app");
                    int deeplinkingWay = AdActionUtils.openDeeplink(activity.mActivity, RewardVideoPlayActivity.rtbAd);
                    // Any result other than 1 is handled as an opened deeplink. The listener, the
                    // channel tracker and, when click info exists, the ad's own click report are
                    // notified, and nothing else runs.
                    if (deeplinkingWay != 1) {
                        // 通知成功
                        DMTemplateAd.RewardAdListener listener = RewardVideoPlayActivity.rewardAdListener;
                        if (listener != null) {
                            listener.onAdClick();
                        }

                        BaseAdLoader.reportClick(activity.mContext, RewardVideoPlayActivity.channelAdTracker, "激励视频->");

                        AdClickInfo clickInfo = activity.clickInfo;
                        if (clickInfo != null) {
                            AdActionUtils.reportAdClick(activity.mContext, RewardVideoPlayActivity.rtbAd, clickInfo, "视频播放器->");
                        }
                        return true;
                    }
                    // A result of 1 falls through to the web page path below, unless the ad has no
                    // URL to open.
                    if (TextUtils.isEmpty(RewardVideoPlayActivity.rtbAd.getClickThroughUrl()) && TextUtils.isEmpty(RewardVideoPlayActivity.rtbAd.getLandingUrl())) {
                        PlatformUtils.logError("视频播放器->打开Deeplink失败时,打开H5发现url为空,H5也打开失败.");
                        if (activity.mediaPlayer != null) {
                            if (activity.mediaPlayer.isPlaying()) {
                                activity.pausePlayback();
                            } else {
                                activity.resumePlayback();
                            }
                        } else {
                            PlatformUtils.logError("视频播放器->mediaPlayer为空,视频点击事件无法处理");
                        }
                        return true;
                    }
                } else {

                    // Without a deeplink, the same empty-URL check turns the tap into a play or
                    // pause toggle.
                    if ((TextUtils.isEmpty(RewardVideoPlayActivity.rtbAd.getClickThroughUrl()) && TextUtils.isEmpty(RewardVideoPlayActivity.rtbAd.getLandingUrl()))) {
                        if (activity.mediaPlayer != null) {
                            if (activity.mediaPlayer.isPlaying()) {
                                activity.pausePlayback();
                            } else {
                                activity.resumePlayback();
                            }
                        } else {
                            PlatformUtils.logError("视频播放器->mediaPlayer为空,无法处理视频点击事件");
                        }
                        return true;
                    }
                }

                // 打开H5
                RewardVideoPlayActivity.onVideoClick(activity);
                return true;
        }
        // Move, cancel and other actions are not consumed.
        return false;
    }
}
