/*
 * Reports a native ad's impression on the first attach of its view: the caller's show callback
 * runs, then the impression report with the request time taken from the response.
 */
package com.bririvan.sdk.ad;

import android.view.View;

import com.bririvan.sdk.click.AdActionUtils;
import com.bririvan.sdk.misc.PlatformUtils;

public class ViewAttachListener implements View.OnAttachStateChangeListener {

    public final NativeRenderAd renderAd;

    public ViewAttachListener(NativeRenderAd renderAd) {
        this.renderAd = renderAd;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        try {
            // 调用Show事件
            if (renderAd.listener != null) {
                renderAd.listener.onAdShow();
            }
            // 调用上报显示展示
            AdActionUtils.reportAdImpression(renderAd.context, renderAd.requestTime, renderAd.adData, renderAd.getAdType());
        } catch (Throwable t) {
            PlatformUtils.logError(renderAd.getAdType() + "页面曝光出现异常 : " + t);
        } finally {
            if (renderAd.adView != null) {
                // Removing itself in finally keeps this to one report even if the callback throws;
                // with adView null the listener stays registered.
                renderAd.adView.removeOnAttachStateChangeListener(this);
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        PlatformUtils.logError(renderAd.getAdType() + "当前页面被移除");
    }
}
