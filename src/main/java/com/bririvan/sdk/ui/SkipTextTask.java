/*
 * Replaces the skip button's countdown with the plain skip label; skipView must be non-null when
 * this runs.
 */
package com.bririvan.sdk.ui;

import com.bririvan.sdk.ads.ui.RewardVideoPlayActivity;

public class SkipTextTask implements Runnable {

    public final RewardVideoPlayActivity activity;

    public SkipTextTask(RewardVideoPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.skipView.setText("跳过");
    }
}
