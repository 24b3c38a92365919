/*
 * Holds the state of one self-rendered native ad and wires its view for tracking. bindView adds an
 * impression listener, a layout watcher and a touch listener, and each of these reads this
 * object's fields when it fires rather than when it is added.
 */
package com.bririvan.sdk.ad;

import android.content.Context;
import android.view.View;

import com.bririvan.sdk.click.AdActionUtils;
import com.bririvan.sdk.common.config.DMAdConfig;
import com.bririvan.sdk.common.proto.DMAdsApi;
import com.bririvan.sdk.misc.PlatformUtils;
import com.bririvan.sdk.platform.interfaces.nativead.DMNativeAd;
import com.bririvan.sdk.bean.AdClickInfo;

public class NativeRenderAd extends BaseAdLoader {

    public Context context;
    public DMAdConfig config;
    public long requestTime = 0L;
    public View adView;
    public DMNativeAd.NativeAdListener listener;
    public DMAdsApi.RTBAdsResponseInfo.Seat.Ad adData;
    public AdClickInfo tracker;

    public NativeRenderAd(Context context, DMAdConfig config) {
        super(context);
        this.context = context.getApplicationContext();
        this.config = config;
    }

    @Override
    public String getAdType() {
        return "星联->自渲染信息流->";
    }


    public static void bindView(NativeRenderAd renderAd, final Context context) {
        try {
            // A new click record is made on each call and replaces any earlier one; the layout
            // watcher and touch listener both write to this shared record.
            renderAd.tracker = new AdClickInfo();
            if (renderAd.adView != null) {
                // Each call adds another attach listener, and each one removes itself after its
                // first attach.
                renderAd.adView.addOnAttachStateChangeListener(new ViewAttachListener(renderAd));
                // 添加视图位置监听
                AdActionUtils.bindGlobalLayout(renderAd.context, renderAd.adView, renderAd.tracker);
                //设置View的触摸事件
                renderAd.adView.setOnTouchListener(new NativeTouchListener(renderAd, context));
            } else {
                PlatformUtils.logError("信息流自渲染View获取为空");
            }
        } catch (Throwable t) {
            PlatformUtils.logError(renderAd.getAdType() + "点击事件出现异常 : " + t);
        }
    }
}
