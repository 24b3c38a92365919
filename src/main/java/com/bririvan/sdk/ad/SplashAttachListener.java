/*
 * Treats the first attach of the splash ad view to a window as its impression. It starts the shake
 * detector unless the splash is already ready, then shows the skip text and starts both timers.
 * Finally it tells the splash listener and reports the impression and exposure.
 */
package com.bririvan.sdk.ad;

import android.view.View;

import com.bririvan.sdk.click.AdActionUtils;
import com.bririvan.sdk.common.proto.DMAdsApi.RTBAdsResponseInfo.Seat.Ad;
import com.bririvan.sdk.misc.PlatformUtils;
import com.bririvan.visionai.log.LogUtils;

/**
 * 开屏页面曝光监听
 */
public class SplashAttachListener implements View.OnAttachStateChangeListener {
    public final SplashAd splashHolder;
    public final Ad ad;

    public SplashAttachListener(SplashAd splashHolder, Ad ad) {
        this.splashHolder = splashHolder;
        this.ad = ad;
    }

    @Override
    public void onViewAttachedToWindow(View view) {
        // Only the first attach counts: a later one starts and reports nothing again.
        view.removeOnAttachStateChangeListener(this);
        try {
            // SplashCloseListener sets ready to true, so a splash whose shake was closed does not
            // start the detector here.
            if (!splashHolder.ready) {
                if (splashHolder.shakeDetector != null) {
                    splashHolder.shakeDetector.start();
                }
            }
            PlatformUtils.setVisible(splashHolder.skipText);

            // 开始计时
            if (splashHolder.skipTimer != null) {
                splashHolder.skipTimer.start();
            }
            if (splashHolder.countDownTimer != null) {
                splashHolder.countDownTimer.start();
            }
            if (splashHolder.splashListener != null) {
                splashHolder.splashListener.onAdShow();
            }
            AdActionUtils.reportAdImpression(splashHolder.context, splashHolder.requestTime, ad, "多盟->开屏->");
            BaseAdLoader.reportExposure(splashHolder.context, splashHolder.tracker, "开屏->");
        } catch (Throwable e) {
            // Any failure is logged, and the steps after it are skipped.
            LogUtils.logException("多盟->开屏->页面曝光出现异常 : ", e);
        }
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
    }
}
