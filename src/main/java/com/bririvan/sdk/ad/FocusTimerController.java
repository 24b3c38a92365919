package com.bririvan.sdk.ad;

import android.view.ViewTreeObserver;

import com.bririvan.sdk.callback.AdClickCallback;
import com.bririvan.sdk.misc.PlatformUtils;

/**
 * 说明 : 焦点控制器
 */
public class FocusTimerController implements AdClickCallback {
    public final SplashAd adState;

    public FocusTimerController(SplashAd adState) {
        this.adState = adState;
    }

    /**
     * Pauses the skip timer, cancels the fallback countdown and pauses shakeDetector right away.
     * The listener registered here undoes this when the window regains focus. Does nothing when
     * root is null.
     */
    @Override
    public void onClick() {
        if (this.adState.root != null) {
            //页面重新获得焦点后恢复计时
            this.adState.root.getViewTreeObserver().addOnWindowFocusChangeListener(new ViewTreeObserver.OnWindowFocusChangeListener() {
                @Override
                public void onWindowFocusChanged(boolean hasFocus) {
                    PlatformUtils.logInfo("开屏======页面焦点发生变化====== " + hasFocus);
                    if (hasFocus) {
                        //移除监听
                        if (adState.root != null) {
                            // The listener removes itself on the first focus gain, so each
                            // onClick call resumes the timers at most once.
                            adState.root.getViewTreeObserver().removeOnWindowFocusChangeListener(this);
                        }
                        if (adState.skipTimer != null) {
                            // The running flag stops a second delayed message from being queued
                            // when the timer has already resumed.
                            if (!adState.skipTimer.running) {
                                //重新发起倒计时
                                adState.skipTimer.sendEmptyMessageDelayed(0, adState.skipTimer.delayMillis);
                                adState.skipTimer.running = true;
                                PlatformUtils.logDebug("定时器已恢复");
                            }
                        } else {
                            PlatformUtils.logError("多盟->开屏->使用备用线路启动倒计时");
                            // With no skipTimer, a new fallback countdown is created: 5000 ms
                            // total with a tick every 1000 ms, so five ticks.
                            adState.countDownTimer = new SplashCountdown(adState, 5000L, 1000L);
                        }
                        if (!adState.ready && adState.shakeDetector != null) {
                            adState.shakeDetector.resume();
                        }
                    }
                }
            });
            //暂停计时
            if (adState.skipTimer != null && adState.skipTimer.running) {
                //移除未执行的任务
                adState.skipTimer.removeCallbacksAndMessages(null);
                // Cleared so the focus listener knows it has to post message 0 again.
                adState.skipTimer.running = false;
                PlatformUtils.logDebug("定时器已暂停");
            }
            //取消备用倒计时
            if (adState.countDownTimer != null) {
                adState.countDownTimer.cancel();
                adState.countDownTimer = null;
            }
            if (adState.shakeDetector != null) {
                adState.shakeDetector.pause();
            }
        }
    }
}
