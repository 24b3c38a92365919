/*
 * Handles the close button on the reward video screen. When the activity's playState is 12, it
 * reports the close and finishes the activity. Otherwise it pauses playback behind a confirmation
 * dialog that lets the viewer give up the reward or keep watching. The dialog is stored on the
 * activity and cleared when dismissed.
 */
package com.bririvan.sdk.ui;

import android.content.DialogInterface;
import android.view.View;

import com.bririvan.sdk.ads.ui.RewardVideoPlayActivity;
import com.bririvan.sdk.common.ui.CustomDialog;
import com.bririvan.sdk.misc.ClickListenerBase;
import com.bririvan.sdk.platform.interfaces.ad.DMTemplateAd;
import com.bririvan.sdk.platform.utils.OpenUtils;

public class CloseClickListener extends ClickListenerBase {

    public final RewardVideoPlayActivity activity;


    public CloseClickListener(RewardVideoPlayActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onValidClick(View v) {
        if (activity.playState == 12) {
            // 播放完成时点击关闭按钮 finish()，并发出关闭的回调
            DMTemplateAd.RewardAdListener listener = RewardVideoPlayActivity.rewardAdListener;
            if (listener != null) {
                listener.onAdClose();
            }
            //结束当前页面
            activity.releaseAndFinish();
        } else {
            // 未播放完征求用户意见
            activity.dialog = new CustomDialog(activity.mActivity)
                    .setMessage("继续观看视频有机会领取奖励哦！")
                    .setRightText("继续观看")
                    .setLeftClickListener("放弃奖励", new CustomDialog.OnLeftClickListener() {
                        @Override
                        public void onClick() {
                            // Giving up the reward reports a skipped video, not a close, before
                            // the activity is released.
                            DMTemplateAd.RewardAdListener rewardListener = RewardVideoPlayActivity.rewardAdListener;
                            if (rewardListener != null) {
                                rewardListener.onSkipVideo();
                            }
                            activity.releaseAndFinish();
                        }
                    });
            activity.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Any dismissal resumes playback, and clearing the field lets the next close
                    // click build a fresh dialog.
                    activity.resumePlayback();

                    if (activity.dialog != null) {
                        activity.dialog = null;
                    }
                }
            });
            // Playback is paused only once the dialog is actually shown, and only if the host
            // activity passes checkActivity.
            if (!activity.dialog.isShowing() && OpenUtils.checkActivity(activity.mActivity)) {
                activity.dialog.show();
                activity.pausePlayback();
            }

        }
    }
}
