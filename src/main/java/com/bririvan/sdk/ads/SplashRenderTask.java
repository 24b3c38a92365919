/*
 * Adds the loaded splash view to the app's container and wires the SDK's display events back to
 * the channel. run builds an interaction listener, asks the channel's splashAd for a view with it,
 * sizes that view from the channel's config and adds it to the container; a null view becomes a
 * render failure. The listener forwards show, click and close to the app's splash listener and
 * show errors to the load listener, reading those fields on the channel each time an event
 * arrives.
 */
package com.bririvan.sdk.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bririvan.sdk.click.AdActionUtils;
import com.bririvan.sdk.platform.base.ChannelBaseAd;
import com.bririvan.sdk.platform.utils.OpenUtils;
import com.kwad.sdk.api.KsSplashScreenAd;

public class SplashRenderTask implements Runnable {

    public final Context context;
    public final SplashAdChannel splashChannel;
    public final ViewGroup container;

    public SplashRenderTask(SplashAdChannel splashChannel, Context context, ViewGroup container) {
        this.splashChannel = splashChannel;
        this.context = context;
        this.container = container;
    }

    @Override
    public void run() {
        KsSplashScreenAd.SplashScreenAdInteractionListener interactionListener = new KsSplashScreenAd.SplashScreenAdInteractionListener() {
            @Override
            public void onAdClicked() {
                if (splashChannel.splashListener != null) {
                    splashChannel.splashListener.onAdClick();
                }
                ChannelBaseAd.platformAdClickReport(context, splashChannel.adTracker, "快手->开屏->点击事件->");
            }

            // The download dialog callbacks are left empty, so those events reach neither the app
            // nor the platform.
            @Override
            public void onDownloadTipsDialogCancel() {
            }

            @Override
            public void onDownloadTipsDialogDismiss() {

            }

            @Override
            public void onDownloadTipsDialogShow() {

            }

            @Override
            public void onAdShowEnd() {
                AdActionUtils.logChannelDebug("开屏广告显示结束");
                if (splashChannel.splashListener != null) {
                    splashChannel.splashListener.onAdClose();
                }
            }

            @Override
            public void onAdShowStart() {
                if (splashChannel.splashListener != null) {
                    splashChannel.splashListener.onAdShow();
                }
                ChannelBaseAd.platformAdShowReport(context, splashChannel.adTracker, "快手->开屏->曝光事件->");
            }

            // Skipping is reported as onAdClose, the same as the ad ending on its own, so the app
            // cannot tell the two apart.
            @Override
            public void onSkippedAd() {
                if (splashChannel.splashListener != null) {
                    splashChannel.splashListener.onAdClose();
                }
            }

            @Override
            public void onAdShowError(int code, String msg) {
                AdActionUtils.logChannelError("开屏广告显示错误 : " + msg);
                if (splashChannel.loadListener != null) {
                    // Show errors go to the load listener with the SDK's own code rather than the
                    // generic failed result used by reportRenderFail.
                    splashChannel.loadListener.onRenderFail(code, msg);
                }
            }
        };
        // Relies on splashAd having been non-null when showSplashAd posted this task.
        View view = splashChannel.splashAd.getView(context, interactionListener);
        if (view != null) {
            // The view fills the container by default; a configured width or height above 0
            // replaces that dimension, converted from dp, so width 360 with height 0 gives 360 dp
            // wide and full height.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            if (splashChannel.adConfig != null) {
                float width = splashChannel.adConfig.getViewWidth();
                float height = splashChannel.adConfig.getViewHeight();
                AdActionUtils.logChannelInfo("用户设置的开屏页面尺寸, width = " + width + " dp, height = " + height + " dp");
                if (width > 0) {
                    layoutParams.width = OpenUtils.dp2px(context, width);
                }
                if (height > 0) {
                    layoutParams.height = OpenUtils.dp2px(context, height);
                }
            }
            view.setLayoutParams(layoutParams);
            container.addView(view);
        } else {
            splashChannel.reportRenderFail("开屏广告View获取为空,无法展示");
        }
    }
}
