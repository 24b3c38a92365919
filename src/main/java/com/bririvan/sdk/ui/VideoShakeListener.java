/*
 * Turns a shake of the device during a reward video into an ad click on that activity.
 */
package com.bririvan.sdk.ui;

import com.bririvan.sdk.ads.ui.RewardVideoPlayActivity;
import com.bririvan.sdk.sensor.ShakeDetector;

/**
 * Receives shake events from ShakeDetector and hands them to the activity it holds.
 */
public class VideoShakeListener implements ShakeDetector.ShakeListener {


    /**
     * The playing activity, whose click info and click handling the shake uses.
     */
    public final RewardVideoPlayActivity activity;

    public VideoShakeListener(RewardVideoPlayActivity activity) {
        this.activity = activity;
    }


    /**
     * A shake is handled as a click: click info is reset and tagged with type 2 before
     * handleAdClick runs with true.
     */
    @Override
    public void onShake() {
        // The reset clears values left by an earlier touch, so a shake click never carries stale
        // coordinates.
        activity.clickInfo.reset();
        activity.clickInfo.sld = 2;
        RewardVideoPlayActivity.handleAdClick(activity, true);
    }
}
