/*
 * Relays reward-video events from the Kwad SDK to the holder's reward listener, logging each one
 * as it passes. Each callback reads adChannel.rewardListener at the moment it fires, so a listener
 * set after the ad starts still receives later events. Clicks and the start of playback are also
 * reported to the platform with the holder's tracker. The extra-reward and staged-reward callbacks
 * are only logged.
 */
package com.bririvan.sdk.ads;

import android.app.Activity;

import com.bririvan.sdk.click.AdActionUtils;
import com.bririvan.sdk.platform.base.ChannelBaseAd;
import com.kwad.sdk.api.KsRewardVideoAd;

public class RewardVideoListener implements KsRewardVideoAd.RewardAdInteractionListener {
    public final RewardVideoAdHolder adChannel;
    public final Activity activity;

    public RewardVideoListener(RewardVideoAdHolder adChannel, Activity activity) {
        this.adChannel = adChannel;
        this.activity = activity;
    }

    public void onAdClicked() {
        // A missing reward listener only skips the app callback; the platform click report below
        // still goes out.
        if (adChannel.rewardListener != null) {
            adChannel.rewardListener.onAdClick();
        }
        ChannelBaseAd.platformAdClickReport(activity.getApplicationContext(), adChannel.tracker, "快手->激励视频->点击事件->");
    }

    public void onExtraRewardVerify(int extraRewardType) {
        AdActionUtils.logChannelInfo("额外奖励的回调，在触发激励视频的额外奖励的时候进行通知,extraRewardType = " + extraRewardType);
    }

    public void onPageDismiss() {
        AdActionUtils.logChannelInfo("激励视频页面关闭");
        if (adChannel.rewardListener != null) {
            adChannel.rewardListener.onAdClose();
        }
    }

    public void onRewardStepVerify(int taskType, int currentTaskStatus) {
        AdActionUtils.logChannelInfo("激励视频分阶段回调,taskType = " + taskType + " , currentTaskStatus = " + currentTaskStatus);
    }

    public void onRewardVerify() {
        AdActionUtils.logChannelInfo("激励视频有效性回调");
        if (adChannel.rewardListener != null) {
            // Reward is always passed on as verified with no extra data; the SDK calling this
            // method is the only check made here.
            adChannel.rewardListener.onRewardArrived(true, null);
        }
    }

    public void onVideoPlayEnd() {
        AdActionUtils.logChannelInfo("激励视频播放完成");
        if (adChannel.rewardListener != null) {
            adChannel.rewardListener.onVideoComplete();
        }
    }

    public void onVideoPlayError(int code, int extra) {
        AdActionUtils.logChannelError("激励视频播放出错, code = " + code + " , extra = " + extra);
        if (adChannel.rewardListener != null) {
            adChannel.rewardListener.onVideoError();
        }
    }

    public void onVideoPlayStart() {
        AdActionUtils.logChannelInfo("激励视频开始播放");
        if (adChannel.rewardListener != null) {
            // The start of playback is what counts as the ad being shown, both for the app
            // callback and for the platform exposure report.
            adChannel.rewardListener.onAdShow();
        }
        ChannelBaseAd.platformAdShowReport(activity.getApplicationContext(), adChannel.tracker, "快手->激励视频->曝光事件->");
    }

    public void onVideoSkipToEnd(long skipTime) {
        AdActionUtils.logChannelInfo("激励视频跳过");
        if (adChannel.rewardListener != null) {
            adChannel.rewardListener.onSkipVideo();
        }
    }
}
