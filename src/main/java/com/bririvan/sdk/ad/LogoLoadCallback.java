package com.bririvan.sdk.ad;

import com.bririvan.sdk.misc.CoverLoadListener;
import com.bririvan.sdk.misc.PlatformUtils;

/**
 * LOGO加载监听
 */
public class LogoLoadCallback implements CoverLoadListener {
    public final InfoFlowAdView holder;

    public LogoLoadCallback(InfoFlowAdView holder) {
        this.holder = holder;
    }

    @Override
    public boolean onSuccess() {
        PlatformUtils.logDebug("多盟->信息流->LOGO 图片加载成功");
        // Returns false on success and true on failure. A failed logo only hides its view
        // and is logged, and never fails the render.
        return false;
    }

    @Override
    public boolean onLoadFailed(String error) {
        PlatformUtils.setGone(holder.logoView);
        PlatformUtils.logError("多盟->信息流->LOGO 图片加载失败 : " + error);
        return true;
    }
}
