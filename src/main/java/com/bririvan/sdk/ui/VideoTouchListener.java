/*
 * Sends taps on the reward video to the activity's shared ad-click handling, after recording the
 * touch positions on its click info.
 */
package com.bririvan.sdk.ui;

import android.view.MotionEvent;
import android.view.View;

import com.bririvan.sdk.ads.ui.RewardVideoPlayActivity;
import com.bririvan.sdk.click.AdActionUtils;

public class VideoTouchListener implements View.OnTouchListener {
    public final RewardVideoPlayActivity activity;

    public VideoTouchListener(RewardVideoPlayActivity activity) {
        this.activity = activity;
    }


    /**
     * Records down and up positions like VideoClickTouchListener, but UP simply calls handleAdClick
     * with false. The shake path passes true.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            // Consuming the down event keeps the up event coming to this view; other actions
            // return false.
            case MotionEvent.ACTION_DOWN:
                AdActionUtils.recordDownPosition(activity.mContext, activity.clickInfo, event);
                return true;
            case MotionEvent.ACTION_UP:
                AdActionUtils.recordUpPosition(activity.mContext, activity.clickInfo, event, RewardVideoPlayActivity.rtbAd, false, "视频播放器->");
                RewardVideoPlayActivity.handleAdClick(activity, false);
                return true;
        }
        return false;
    }
}
