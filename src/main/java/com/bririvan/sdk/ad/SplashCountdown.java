/*
 * A platform CountDownTimer version of the splash skip countdown. Each tick posts a label update
 * to the main handler, and finishing closes the splash through SplashAd.handleClose.
 */
package com.bririvan.sdk.ad;

import android.os.CountDownTimer;
import android.os.Handler;

import com.bririvan.sdk.misc.PlatformUtils;
import com.bririvan.sdk.helper.MainHandlerHolder;
import com.bririvan.visionai.log.LogUtils;

public class SplashCountdown extends CountDownTimer {
    public final SplashAd splash;
    public SplashCountdown(SplashAd splash, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.splash = splash;
    }

    @Override
    public void onTick(final long currentTime) {
        Handler mainHandler = MainHandlerHolder.mainHandler;
        // Without a main handler, a tick only logs and the label stays as it was.
        if (mainHandler != null)
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The count is rounded up by adding 1. For example, 2500 ms gives 3, shown with a
                // leading 0 as 03, while 12000 ms gives 13 with no padding.
                long displaySeconds = currentTime / 1000 + 1;
                String displayText = LogUtils.newBuilder("跳过 ")
                        .append(displaySeconds < 10 ? LogUtils.concat("0", displaySeconds) : Long.valueOf(displaySeconds))
                        .toString();
                splash.skipText.setText(displayText);
            }
        });
        else {
            PlatformUtils.logError("Handler为空,备用定时器无法刷新UI");
        }
    }

    @Override
    public void onFinish() {
        SplashAd.handleClose(splash);

    }
}
