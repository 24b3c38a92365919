/*
 * Applies the mute switch to the reward video's MediaPlayer by setting both channels to zero or to
 * full volume.
 */
package com.bririvan.sdk.ui;

import android.widget.CompoundButton;

import com.bririvan.sdk.ads.ui.RewardVideoPlayActivity;
import com.bririvan.sdk.misc.PlatformUtils;

public class MuteCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final RewardVideoPlayActivity activity;

    public MuteCheckListener(RewardVideoPlayActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        try {
            // Only a playing player is changed, so toggling while paused or before the player
            // exists sets no volume. Any failure hides the switch instead.
            if (activity.mediaPlayer != null && activity.mediaPlayer.isPlaying()) {
                if (isChecked) {
                    activity.mediaPlayer.setVolume(0.0F, 0.0F);
                } else {
                    activity.mediaPlayer.setVolume(1.0F, 1.0F);
                }
            }
        } catch (final Throwable throwable) {
            PlatformUtils.setGone(activity.soundSwitch);
        }
    }
}
