/*
 * Mirrors a download's progress on the reward video screen. Start shows the progress area, and
 * progress updates the bar and a percent label. Failure and completion are handed to the
 * activity's updateProgressText.
 */
package com.bririvan.sdk.ui;

import android.widget.ProgressBar;
import android.widget.TextView;

import com.bririvan.sdk.ads.ui.RewardVideoPlayActivity;
import com.bririvan.sdk.download.DownloadCallback;
import com.bririvan.sdk.misc.PlatformUtils;

public class DownloadProgressListener implements DownloadCallback {

    public final RewardVideoPlayActivity activity;

    public DownloadProgressListener(RewardVideoPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        PlatformUtils.setVisible(activity.progressBarLayout);
    }


    @Override
    public void onProgress(int progress) {
        // Updates are dropped while the progress layout is null. The bar and the label are each
        // checked, so either may be missing. The value is shown as given, followed by a percent
        // sign.
        if (activity.progressBarLayout != null) {
            ProgressBar progressBar = activity.progressBar;
            if (progressBar != null) {
                progressBar.setProgress(progress);
            }
            TextView progressText = activity.progressText;
            if (progressText != null) {
                progressText.setText("已下载 " + progress + "%");
            }
        }
    }

    /**
     * Failure and completion share updateProgressText, passing false and true respectively.
     */
    @Override
    public void onFailed() {
        RewardVideoPlayActivity.updateProgressText(activity, false);
    }


    @Override
    public void onCompleted() {
        RewardVideoPlayActivity.updateProgressText(activity, true);
    }
}
