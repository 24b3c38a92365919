/*
 * Responds to the close of an info-flow ad's shake feature by tearing down the shake detector and
 * turning the description text from a shake prompt back into a tap prompt.
 */
package com.bririvan.sdk.ad;

import android.text.TextUtils;

import com.bririvan.sdk.common.proto.DMAdsApi;
import com.bririvan.sdk.misc.PlatformUtils;
import com.bririvan.sdk.sensor.CloseCallback;
import com.bririvan.visionai.log.LogUtils;

/**
 * 说明 : 关闭后的资源处理
 */
public class InfoFlowCloseListener implements CloseCallback {
    public final InfoFlowAdView host;

    public InfoFlowCloseListener(InfoFlowAdView host) {
        this.host = host;
    }

    /**
     * Marks the shake as closed, releases the shake detector and hides the image. Nulling the helper means
     * a second close skips the release.
     */
    @Override
    public void onClose() {
        PlatformUtils.logError("多盟->信息流->关闭陀螺仪功能");
        InfoFlowAdView.setShakeClosed(host, true);
        if (host.shakeDetector != null) {
            host.shakeDetector.release();
            host.shakeDetector = null;
        }
        PlatformUtils.hideView(host.imageView);
        if (host.descView != null) {
            //重置提示文字
            host.descView.setText("点击查看详情");
            // Clearing all four compound drawables drops any icon that was shown next to the
            // prompt, leaving plain text only.
            host.descView.setCompoundDrawables(null, null, null, null);
            //尝试设置广告提示文字
            if (host.adData != null) {
                DMAdsApi.RTBAdsResponseInfo.Seat.Ad.Material material = host.adData.getMaterial();
                // The ad words replace the default prompt only when the material exists and its ad
                // words are non-empty; otherwise the default text set above stays.
                if (material != null && !TextUtils.isEmpty(material.getAdWords())) {
                    host.descView.setText(LogUtils.newBuilder("点击").append(material.getAdWords()).toString());
                }
            }
        } else {
            PlatformUtils.logError("关闭陀螺仪功能后设置提示文字,TextView为空");
        }
    }
}
