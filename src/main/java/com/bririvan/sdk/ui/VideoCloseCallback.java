/*
 * Shuts down the shake detector on the reward video screen, hides the shake prompt and switches
 * the action label back to a tap prompt.
 */
package com.bririvan.sdk.ui;

import android.text.TextUtils;
import android.widget.TextView;

import com.bririvan.sdk.ads.ui.RewardVideoPlayActivity;
import com.bririvan.sdk.common.proto.DMAdsApi;
import com.bririvan.sdk.sensor.CloseCallback;
import com.bririvan.sdk.sensor.ShakeDetector;
import com.bririvan.sdk.misc.PlatformUtils;

public class VideoCloseCallback implements CloseCallback {
    public final RewardVideoPlayActivity activity;


    public VideoCloseCallback(RewardVideoPlayActivity activity) {
        this.activity = activity;

    }

    /**
     * The activity is marked closed first, then the shake detector is stopped and dropped so it
     * cannot fire again. The null check makes a repeat call harmless.
     */
    @Override
    public void onClose() {
        activity.shakeClosed = true;
        PlatformUtils.logError("视频播放器->关闭陀螺仪功能");
        ShakeDetector shakeDetector = activity.shakeDetector;
        if (shakeDetector != null) {
            shakeDetector.stop();
            activity.shakeDetector = null;
        }

        // The label first gets a fixed tap prompt. It is then replaced with "点击" followed by the
        // ad's words when the ad material supplies non-empty ones. With no label view, nothing is
        // changed.
        PlatformUtils.setGone(activity.shakeView);
        TextView checkText = activity.checkTextView;
        if (checkText != null) {
            checkText.setText("点击查看详情");
            DMAdsApi.RTBAdsResponseInfo.Seat.Ad ad = RewardVideoPlayActivity.rtbAd;
            if (ad != null) {
                DMAdsApi.RTBAdsResponseInfo.Seat.Ad.Material material = ad.getMaterial();
                if (material != null && !TextUtils.isEmpty(material.getAdWords())) {
                    activity.checkTextView.setText(new StringBuilder("点击").append(material.getAdWords()).toString());
                }
            }
        }
    }
}
