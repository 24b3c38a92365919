package com.bririvan.sdk.ad;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririvan.sdk.click.AdActionUtils;
import com.bririvan.sdk.common.bean.TemplateAd;
import com.bririvan.sdk.common.code.ErrorResult;
import com.bririvan.sdk.common.config.DMAdConfig;
import com.bririvan.sdk.common.proto.DMAdsApi;
import com.bririvan.sdk.common.proto.UnionConfig;
import com.bririvan.sdk.misc.PlatformUtils;
import com.bririvan.sdk.platform.bean.ChannelAdTracker;
import com.bririvan.sdk.platform.interfaces.ad.DMTemplateAd;
import com.bririvan.sdk.sensor.ShakeDetector;
import com.bririvan.sdk.bean.AdClickInfo;
import com.bririvan.sdk.ui.PlainDialog;

/**
 * Interstitial ad shown in a PlainDialog, with a shake detector that resumes when the view attaches.
 */
public class InterstitialAd extends BaseAdLoader {
    public Context context;
    public DMAdConfig config;
    public ChannelAdTracker channelTracker;

    public DMTemplateAd.AdInteractionListener listener;

    public PlainDialog dialog;
    public DMAdsApi.RTBAdsResponseInfo.Seat.Ad adData;
    public TemplateAd templateAd;
    public View rootView;
    public FrameLayout container;
    public LinearLayout bottomBar;
    public ImageView logoView;
    public TextView titleView;
    public ImageView adImage;
    public ImageView closeView;
    public long requestTime = 0L;
    public int dspId = 0;
    public static int shakeSensitivity = 30;
    public AdClickInfo clickInfo;
    public ShakeDetector shakeDetector;

    public InterstitialAd(Context context, DMAdConfig config) {
        super(context);
        this.context = context.getApplicationContext();
        this.config = config;

        channelTracker = new ChannelAdTracker();
        channelTracker.setDspId(UnionConfig.UnionDspId.UNION_DOMOB.getNumber());
        channelTracker.setDmCodeId(config.getCodeId());
        channelTracker.setTemplateId(50001);
    }

    /**
     * onAdClose fires on every call, before the dialog is dismissed. The dialog is cleared so a
     * repeated close does not dismiss it again.
     */
    public static void close(InterstitialAd ad) {
        if (ad.listener != null) {
            ad.listener.onAdClose();
        }
        if (ad.dialog != null) {
            if (ad.dialog.isShowing()) {
                ad.dialog.dismiss();
            }
            ad.dialog = null;
        }
        // Cancelling also clears the field, so a later attach has no shake detector to resume.
        ad.cancelShakeDetector();
    }

    @Override
    public String getAdType() {
        return "星联->插屏->";
    }


    /**
     * Safe to call repeatedly, since it does nothing once shakeDetector is null.
     */
    public final void cancelShakeDetector() {
        if (shakeDetector != null) {
            shakeDetector.cancel();
            shakeDetector = null;
        }
    }

    public final void notifyRenderFail(String message) {
        AdActionUtils.logError("星联->插屏->" + message);
        if (listener != null) {
            listener.onRenderFail(ErrorResult.failed(), message);
        }
    }

    /**
     * This listener is never removed, so every attach resumes the shake detector and sends the show
     * callback, impression and exposure again. requestTime is passed as the impression's request
     * time.
     */
    public View.OnAttachStateChangeListener attachListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
            try {
                // 恢复倒计时
                if (shakeDetector != null) {
                    shakeDetector.resume();
                }
                if (listener != null) {
                    listener.onAdShow();
                }
                // 调用上报显示展示
                AdActionUtils.reportAdImpression(context, requestTime, adData, "星联->插屏->");
                // 上报曝光
                reportExposure(context, channelTracker, "插屏->");
            } catch (Throwable t) {
                PlatformUtils.logError("星联->插屏->页面曝光出现异常 : " + t);
            }
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
        }
    };
}
