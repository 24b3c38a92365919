package com.bririvan.sdk.ad;

import com.bririvan.sdk.misc.PlatformUtils;
import com.bririvan.sdk.sensor.CloseCallback;

/**
 * 关闭陀螺仪回调
 */
public class InteractionCloseListener implements CloseCallback {

    public final InterstitialAd holder;

    public InteractionCloseListener(InterstitialAd ad) {
        holder = ad;
    }

    @Override
    public void onClose() {
        PlatformUtils.logError("示例->插屏->关闭陀螺仪功能");
        // Only the shake detector stops; the bottom bar is hidden, and the dialog stays open.
        holder.cancelShakeDetector();
        PlatformUtils.setGone(holder.bottomBar);
    }
}
