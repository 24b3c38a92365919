/*
 * Holds the state of one splash ad: config, views, host listeners, ad data, shake detector, two
 * timers and a tracker. Static helpers act on a given instance. handleClick notifies the host,
 * runs the click action and reports the click. handleClose notifies the host and then stops the
 * shake detector and both timers. notifyLoadFail and setReady update the load listener and the
 * ready flag. renderFail delivers failures on the main thread when a main handler exists, and
 * directly otherwise.
 */
package com.bririvan.sdk.ad;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririvan.sdk.click.AdActionUtils;
import com.bririvan.sdk.common.bean.TemplateAd;
import com.bririvan.sdk.common.code.ErrorResult;
import com.bririvan.sdk.common.config.DMAdConfig;
import com.bririvan.sdk.common.proto.DMAdsApi;
import com.bririvan.sdk.common.proto.UnionConfig;
import com.bririvan.sdk.misc.CountdownHandler;
import com.bririvan.sdk.misc.PlatformUtils;
import com.bririvan.sdk.platform.bean.ChannelAdTracker;
import com.bririvan.sdk.platform.interfaces.ad.DMTemplateAd;
import com.bririvan.sdk.platform.interfaces.channel.ChannelAdLoadListener;
import com.bririvan.sdk.helper.MainHandlerHolder;
import com.bririvan.sdk.sensor.ShakeDetector;
import com.bririvan.sdk.bean.AdClickInfo;

public class SplashAd extends BaseAdLoader {

    /**
     * Static, so one value is shared by every splash instance.
     */
    public static int shakeSensitivity = 20;
    public DMAdConfig config;

    public Context context;
    public long requestTime = 0;

    public boolean ready = false;
    /**
     * Passed to shouldReduceClick when a click uses redirect; it starts at 0.
     */
    public int dspId = 0;
    public TextView skipText;
    public View root;

    public LinearLayout bottomLayout;
    public ImageView shakeImage;
    public LinearLayout infoLayout;
    public TextView titleText;
    public TextView descText;
    public ImageView adImage;
    public DMTemplateAd.SplashAdListener splashListener;
    public AdClickInfo clickInfo;

    public ChannelAdLoadListener loadListener;

    public DMAdsApi.RTBAdsResponseInfo.Seat.Ad adData;
    public TemplateAd templateAd;

    public ShakeDetector shakeDetector;

    public ChannelAdTracker tracker;

    /**
     * Two countdowns can be held, a platform CountDownTimer and a CountdownHandler; releaseTimers
     * cancels and clears both.
     */
    public CountDownTimer countDownTimer;
    public CountdownHandler skipTimer;

    public View.OnAttachStateChangeListener attachListener;

    public SplashAd(Context context, DMAdConfig config) {
        super(context);
        // The application context is kept so the instance does not hold on to an Activity.
        this.context = context.getApplicationContext();

        this.config = config;

        this.tracker = new ChannelAdTracker();
        this.tracker.setDspId(UnionConfig.UnionDspId.UNION_DOMOB.getNumber());
        this.tracker.setDmCodeId(config.getCodeId());
        this.tracker.setTemplateId(60002);
    }

    @Override
    public String getAdType() {
        return "Acme->开屏->";
    }

    /**
     * Cancels the detector and clears the field, so a second call does nothing.
     */
    public final void releaseHelper() {
        ShakeDetector shakeDetector = this.shakeDetector;
        if (shakeDetector != null) {
            shakeDetector.cancel();
            this.shakeDetector = null;
        }
    }

    /**
     * errorMsg is final so the posted task can capture it. The listener is read inside the task,
     * so the listener present at run time is the one used.
     */
    public final void renderFail(final String errorMsg) {
        AdActionUtils.logError(getAdType() + errorMsg);

        if (MainHandlerHolder.mainHandler != null) {
            MainHandlerHolder.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (loadListener != null) {
                        loadListener.onRenderFail(ErrorResult.failed(), errorMsg);
                    } else {
                        AdActionUtils.logError(getAdType() + "事件监听回调为空,无法通知渲染失败");
                    }
                }
            });
        } else {
            PlatformUtils.logError("Handler为空,渲染失败回调无法切换主线程");

            if (loadListener != null) {
                loadListener.onRenderFail(ErrorResult.failed(), errorMsg);
            } else {
                AdActionUtils.logError(getAdType() + "事件监听回调为空,无法通知渲染失败");
            }
        }
    }

    /**
     * With useRedirect, shouldReduceClick decides whether the host hears onAdClick. The click
     * action and the click report happen in every case.
     */
    public static void handleClick(final SplashAd splash, DMAdsApi.RTBAdsResponseInfo.Seat.Ad ad, boolean useRedirect) {
        boolean canNotify = true;

        if (useRedirect) {
            canNotify = AdActionUtils.shouldReduceClick(splash.dspId, 60002, "Acme->开屏->");
        }

        if (canNotify) {
            if (splash.splashListener != null) {
                splash.splashListener.onAdClick();
            }
        }

        // The controller built around this splash is handed to the click action alongside the ad.
        FocusTimerController focusController = new FocusTimerController(splash);
        AdActionUtils.handleClickAction(splash.context, ad, focusController, null);

        reportClick(splash.context, splash.tracker, "开屏->");
    }

    public static void notifyLoadFail(SplashAd splash, String errorMsg) {
        if (splash.loadListener != null) {
            splash.loadListener.onLoadFail(splash.tracker, splash.getAdType() + errorMsg);
        }
    }

    /**
     * The host is told first, then the shake detector and both timers are released.
     */
    public static void handleClose(SplashAd splash) {
        if (splash.splashListener != null) {
            splash.splashListener.onAdClose();
        }

        splash.releaseHelper();
        splash.releaseTimers();
    }

    /**
     * Each timer is cancelled before its reference is cleared, so a later call skips it.
     */
    public final void releaseTimers() {
        if (skipTimer != null) {
            skipTimer.cancel();
            skipTimer = null;
        }

        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Returns its argument so a caller can set the flag and test it in one expression.
     */
    public static  boolean setReady(SplashAd splashAd, boolean ready) {
        splashAd.ready = ready;
        return ready;
    }
}
