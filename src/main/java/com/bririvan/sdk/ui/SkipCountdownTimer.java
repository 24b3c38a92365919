/*
 * Countdown callback for the skip button. Each tick shows the whole seconds left and checks
 * whether the activity's player has reached the reward time, granting the reward once.
 */
package com.bririvan.sdk.ui;

import android.media.MediaPlayer;

import com.bririvan.sdk.ads.ui.RewardVideoPlayActivity;
import com.bririvan.sdk.misc.CountdownHandler;

public class SkipCountdownTimer extends CountdownHandler {

    public final RewardVideoPlayActivity activity;

    public SkipCountdownTimer(RewardVideoPlayActivity activity, long startTime) {
        super(startTime);
        this.activity = activity;
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onTick(long leftTime) {
        // leftTime is in milliseconds and truncated, so 4999 shows 4.
        long seconds = (leftTime / 1000);
        if (seconds >= 0) {
            if (activity.skipView != null) {
                activity.skipView.setText("跳过 " + seconds + "s");
            }
        }

        // 播放达到奖励时长后发放奖励
        if (!activity.rewardGranted) {
            MediaPlayer mediaPlayer = activity.mediaPlayer;
            if (mediaPlayer != null) {
                if (RewardVideoPlayActivity.adConfig != null && RewardVideoPlayActivity.rewardAdListener != null && mediaPlayer.getCurrentPosition() / 1000 >= RewardVideoPlayActivity.adConfig.getRewardTime()) {
                    // The shared flag is set before granting, so later ticks here and in
                    // SkipCountdownTask do not grant again.
                    activity.rewardGranted = true;
                    RewardVideoPlayActivity.grantReward(activity);
                }
            }

        }
    }
}
