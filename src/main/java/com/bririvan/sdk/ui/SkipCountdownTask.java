/*
 * A once-a-second, self-rescheduling task that shows the seconds left until a deadline on the skip
 * button. It also grants the reward once playback reaches the configured reward time.
 */
package com.bririvan.sdk.ui;

import android.media.MediaPlayer;

import com.bririvan.sdk.ads.ui.RewardVideoPlayActivity;

/**
 * <p>     视频跳过按钮倒计时 <p/>
 *
 */
public class SkipCountdownTask implements Runnable {

    public final RewardVideoPlayActivity activity;
    public final MediaPlayer player;
    public final long deadline;

    public SkipCountdownTask(RewardVideoPlayActivity activity, MediaPlayer player, long deadline) {
        this.activity = activity;
        this.player = player;
        this.deadline = deadline;
    }

    @Override
    public void run() {
        if (player != null && player.isPlaying()) {
            // s = ms/1000;
            long currentPosition = player.getCurrentPosition();
            // Integer division truncates toward zero: deadline 15000 at position 3400 shows 11.
            // The text stays at 0 until the position is a full second past the deadline, after
            // which the task returns and stops.
            long seconds = (deadline - currentPosition) / 1000;

            if (seconds < 0) {
                return;
            } else if (activity.skipView != null) {
                activity.skipView.setText("跳过 " + seconds + "s");
            }

            if (!activity.rewardGranted) {
                if (RewardVideoPlayActivity.adConfig != null && RewardVideoPlayActivity.rewardAdListener != null
                        && currentPosition / 1000 >= RewardVideoPlayActivity.adConfig.getRewardTime()) {
                    activity.rewardGranted = true;
                    RewardVideoPlayActivity.grantReward(activity);
                }
            }

            // The task keeps running only while the player plays and the handler exists; once
            // playback stops, it is not posted again.
            if (activity.handler != null) {
                activity.handler.postDelayed(this, 1000);
            }
        }
    }
}
