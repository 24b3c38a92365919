/*
 * Holds the state of one own-channel feed template ad: the bid ad, the template ad, the inflated
 * child views, the click info, the shake detector and the host's listeners. The constructor fixes
 * the tracker's channel id, code id and template id 20005, and the attach listener's exposure
 * report sends that tracker. Attaching the view starts the detector and reports show, impression
 * and exposure, and detaching stops it. destroy releases the detector, drops the listeners and the
 * view, and resets requestTime.
 */
package com.bririvan.sdk.ad;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririvan.sdk.bean.AdClickInfo;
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

/**
 * The own channel's feed (信息流) template ad. FeedBidCallback fills it from the bid response and
 * builds its view; the listeners beside it share this state.
 */
public class InfoFlowAdView extends BaseAdLoader {
    /*信息流摇一摇灵敏度默认值, 可由服务端配置覆盖*/
    public static int shakeSensitivity = 20;

    public Context context;
    public DMAdConfig config;
    public ChannelAdTracker tracker;

    public DMAdsApi.RTBAdsResponseInfo.Seat.Ad adData;
    public TemplateAd templateAd;
    /*竞价返回的附加值, 用于陀螺仪配置和点击回调判断*/
    public int dspId;
    /*广告请求成功的时间, 作为曝光上报的请求时间*/
    public long requestTime = 0;
    /*信息流样式: 0 左图(默认), 2 右图, 3 下图, 4 上图, 66 自渲染*/
    public int state = 0;

    public View adView;
    public LinearLayout adContainer;
    public ImageView iconView;
    public TextView titleView;
    public TextView actionView;
    public ImageView logoView;
    public ImageView closeView;
    public ImageView imageView;
    public TextView descView;

    public AdClickInfo clickInfo;
    /*摇一摇*/
    public ShakeDetector shakeDetector;
    /*摇一摇已关闭*/
    public boolean shakeClosed = false;

    public DMTemplateAd.AdListener templateListener;
    public DMTemplateAd.DislikeAdListener dislikeListener;

    public InfoFlowAdView(Context context, DMAdConfig config) {
        super(context);
        this.context = context;
        this.config = config;

        // The tracker carries the own channel's union id; the dspId the bid returns is kept apart
        // in the dspId field.
        this.tracker = new ChannelAdTracker();
        this.tracker.setDspId(UnionConfig.UnionDspId.UNION_DOMOB.getNumber());
        this.tracker.setDmCodeId(config.getCodeId());
        this.tracker.setTemplateId(20005);
    }

    @Override
    public String getAdType() {
        return "多盟->信息流->";
    }

    /**
     * Once this is set true, later attaches no longer start the shake detector; a detector that is
     * already running is not stopped here.
     */
    public static void setShakeClosed(InfoFlowAdView view, boolean shakeClosed) {
        view.shakeClosed = shakeClosed;
    }

    /**
     * Inflates the named layout, or returns null when the app has no layout of that name.
     */
    public final View inflateLayout(LayoutInflater inflater, String name) {
        // A layout id of 0 is taken to mean there is no such layout. With a null parent the root's
        // layout params are not applied, so the caller must add the view with its own params.
        int layoutId = PlatformUtils.getLayoutId(context, name);
        if (layoutId == 0) {
            return null;
        }
        return inflater.inflate(layoutId, null);
    }

    /**
     * Logs the failure under the ad type prefix and passes it to the host with code
     * ErrorResult.FAILED (-1); with no listener it is only logged.
     */
    public final void reportRenderFail(String message) {
        AdActionUtils.logError(getAdType() + message);
        if (templateListener != null) {
            templateListener.onRenderFail(ErrorResult.failed(), message);
        }
    }

    /**
     * Stops the shake detector and drops listeners and the view, so nothing is reported after the
     * ad is gone. Safe to call more than once.
     */
    public void destroy() {
        // The try keeps a throw from the detector, the view or the image cache from reaching the
        // caller; it is only logged.
        try {
            if (shakeDetector != null) {
                shakeDetector.release();
                shakeDetector = null;
            }
            templateListener = null;
            dislikeListener = null;
            if (adView != null) {
                // Removing the attach listener stops a later reattach from reporting show and
                // impression again.
                adView.removeOnAttachStateChangeListener(attachListener);
                adView = null;
            }
            // Resets the request time that the impression report reads.
            requestTime = 0;
            PlatformUtils.clearGlideCache(context);
        } catch (Throwable e) {
            PlatformUtils.logError(getAdType() + "页面销毁异常: " + e);
        }
    }

    /**
     * Shown when the view is attached: the shake detector starts unless it was closed, and the show
     * callback, impression and exposure are sent on each attach.
     */
    public View.OnAttachStateChangeListener attachListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
            try {
                if (!shakeClosed && shakeDetector != null) {
                    shakeDetector.start();
                }
                if (templateListener != null) {
                    templateListener.onAdShow();
                }
                // requestTime is sent as the impression's request time; it stays 0 until it is set
                // after a successful request.
                AdActionUtils.reportAdImpression(context, requestTime, adData, getAdType());
                BaseAdLoader.reportExposure(context, tracker, "信息流->");
            } catch (Throwable e) {
                PlatformUtils.logError(getAdType() + "页面曝光出现异常 : " + e);
            }
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            // Detach only stops the detector; destroy is what releases it.
            if (shakeDetector != null) {
                shakeDetector.stop();
            }
        }
    };
}
