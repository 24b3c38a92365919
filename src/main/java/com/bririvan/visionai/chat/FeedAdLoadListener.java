/*
 * Loads a feed template ad for the mine fragment and shows it. On a successful load, the ad is
 * stored on the fragment, its own bid price is reported as the winning bid, a render listener is
 * attached and rendering starts. Once rendered, the ad's view replaces whatever is in the
 * fragment's ad container. Picking a dislike reason empties the container. Load failures, render
 * failures, shows and clicks do nothing.
 */
package com.bririvan.visionai.chat;

import android.widget.FrameLayout;

import com.bririvan.sdk.platform.interfaces.ad.DMLoadTemplateAdListener;
import com.bririvan.sdk.platform.interfaces.ad.DMTemplateAd;
import com.bririvan.visionai.util.AppUtils;

public class FeedAdLoadListener implements DMLoadTemplateAdListener {
    /**
     * 外部类对象
     */
    public final MineFragment fragment;

    public FeedAdLoadListener(MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(DMTemplateAd ad) {
        // 信息流广告加载完成回调
        fragment.feedAd = ad;
        // The ad is stored on the fragment first so that the fragment's onDestroy can destroy it;
        // the listeners below also read the ad through this field.
        fragment.feedAd.biddingSuccess(fragment.feedAd.getBidPrice());
        // 设置渲染监听器
        fragment.feedAd.setTemplateAdListener(new DMTemplateAd.AdListener() {
            /**
             * 广告渲染成功，渲染成功后，且isReady()结果为真才能调用getTemplateView()进行展示。
             */
            @Override
            public void onRenderSuccess() {
                // The view is added only when the ad reports ready and the container has been
                // bound in onViewCreated. removeAllViews keeps at most one ad view in the
                // container.
                if (fragment.feedAd.isReady() && fragment.adContainer != null) {
                    fragment.adContainer.removeAllViews();
                    fragment.adContainer.addView(fragment.feedAd.getTemplateView());
                } else {
                    AppUtils.logError("我的->广告渲染成功,但是未准备好,展示失败");
                }
            }

            /**
             * 渲染失败
             */
            @Override
            public void onRenderFail(int errorcode, String message) {
            }

            @Override
            public void onAdShow() {
            }

            @Override
            public void onAdClick() {
            }
        });
        // 调用渲染
        fragment.feedAd.startRender();
        // 设置不喜欢监听，选择关闭原因后移除广告
        fragment.feedAd.setDislikeAdListener(new DMTemplateAd.DislikeAdListener() {
            @Override
            public void onShow() {
            }

            @Override
            public void onItemClick(int index, String reason) {
                // Same null check as in rendering. Removing the views hides the ad but does not
                // destroy it; that happens only in the fragment's onDestroy.
                if (fragment.adContainer != null) {
                    fragment.adContainer.removeAllViews();
                }
            }

            @Override
            public void onClose() {
            }

        });
    }

    @Override
    public void onFailed(int errorCode, String message) {
    }
}
