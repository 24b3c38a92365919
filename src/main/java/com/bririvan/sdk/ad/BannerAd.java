/*
 * Holds the state of one banner ad in public fields that BidResultHandler and BannerTouchListener
 * read and write directly: the config, the winning bid ad, the inflated views, the host's
 * listeners, the click info, the tracker and the bid time. The attach listener drives exposure.
 * When the view enters a window, it is resized to the configured dp size, the show callback fires,
 * and impression and exposure are reported. Detaching calls release, which drops references and
 * clears the image cache.
 */
package com.bririvan.sdk.ad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bririvan.sdk.click.AdActionUtils;
import com.bririvan.sdk.common.bean.TemplateAd;
import com.bririvan.sdk.common.code.ErrorResult;
import com.bririvan.sdk.common.config.DMAdConfig;
import com.bririvan.sdk.common.proto.DMAdsApi;
import com.bririvan.sdk.common.proto.UnionConfig;
import com.bririvan.sdk.misc.PlatformUtils;
import com.bririvan.sdk.platform.bean.ChannelAdTracker;
import com.bririvan.sdk.platform.interfaces.ad.DMTemplateAd;
import com.bririvan.sdk.platform.utils.OpenUtils;
import com.bririvan.sdk.bean.AdClickInfo;
import com.bririvan.visionai.log.LogUtils;

/**
 * Banner广告实现类
 * 负责渲染和管理Banner广告
 */
public class BannerAd extends BaseAdLoader {
    /**
     * Supplies the code id read in the constructor and the optional width and height in dp.
     * release sets it to null.
     */
    public DMAdConfig config;

    /**
     * First ad of the bid response, set in BidResultHandler.onAdsLoaded and used for rendering,
     * impression, click and bid reports.
     */
    public DMAdsApi.RTBAdsResponseInfo.Seat.Ad ad;

    public TemplateAd templateAd;

    public Context context;
    public View bannerView;

    public FrameLayout container;
    public ImageView bannerImage;
    public ImageView closeButton;

    public DMTemplateAd.AdListener templateListener;
    public DMTemplateAd.DislikeAdListener dislikeListener;
    public AdClickInfo clickInfo;

    public ChannelAdTracker tracker;
    /**
     * Millis when the bids arrived, passed to the impression report. release resets it to 0.
     */
    public long requestTime = 0;
    
    public BannerAd(Context context, DMAdConfig config) {
        super(context);
        this.context = context;
        this.config = config;

        // Built once per instance with a fixed dsp id, the config's code id and a template id;
        // config must be non-null here. Bid time and price are added when bids arrive.
        this.tracker = new ChannelAdTracker();
        this.tracker.setDspId(UnionConfig.UnionDspId.UNION_DOMOB.getNumber());
        this.tracker.setDmCodeId(config.getCodeId());
        this.tracker.setTemplateId(40001);
    }

    @Override
    public String getAdType() {
        return "Acme->Banner->";
    }

    public void release(){
        try {
            if (config != null) {
                config = null;
            }

            if (clickInfo != null) {
                clickInfo = null;
            }

            if (templateListener != null) {
                templateListener = null;
            }

            if (dislikeListener != null) {
                dislikeListener = null;
            }

            // The attach listener is removed before the view reference is dropped, because it
            // could not be removed once the reference is gone.
            if (bannerView != null) {
                if (attachListener != null) {
                    bannerView.removeOnAttachStateChangeListener(attachListener);
                }
                bannerView = null;
            }

            requestTime = 0;

            PlatformUtils.clearGlideCache(context);
        } catch (Throwable e) {
            LogUtils.logException(getAdType() + "页面销毁异常: ", e);
        }
    }

    public View.OnAttachStateChangeListener attachListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
            try {
                float widthDp = BannerAd.this.config.getViewWidth();
                float heightDp = BannerAd.this.config.getViewHeight();
                // Resizing happens only when both dimensions are positive; a configured width of 0
                // leaves the host's size untouched.
                if (widthDp > 0 && heightDp > 0) {
                    // The view is inflated with no parent, so layout params exist only after a
                    // parent has added it.
                    ViewGroup.LayoutParams params = bannerView.getLayoutParams();
                    if (params != null) {
                        params.width = OpenUtils.dp2px(context, widthDp);
                        params.height = OpenUtils.dp2px(context, heightDp);
                        bannerView.setLayoutParams(params);
                    }
                }

                if (templateListener != null) {
                    templateListener.onAdShow();
                }

                AdActionUtils.reportAdImpression(context, requestTime, ad, getAdType());
                BaseAdLoader.reportExposure(context, tracker, "Banner->");
            } catch (Throwable e) {
                LogUtils.logException(getAdType() + "页面曝光出现异常 : ", e);
            }
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            PlatformUtils.logError(getAdType() + "当前页面被移除");
            release();
        }
    };

    /**
     * Called from the render steps, on whichever thread reaches them. Without a template listener,
     * the failure is only logged.
     */
    public final void notifyRenderFail(String errorMsg) {
        AdActionUtils.logError(getAdType() + errorMsg);
        if (templateListener != null) {
            templateListener.onRenderFail(ErrorResult.failed(), errorMsg);
        }
    }
}
