/*
 * Turns the result of loading the banner image into the banner's render outcome. On success the
 * template ad takes bannerView and is marked ready before the host's template listener hears
 * onRenderSuccess, so the ad is ready by the time the host learns of it.
 */
package com.bririvan.sdk.ad;

import com.bririvan.sdk.misc.CoverLoadListener;
import com.bririvan.sdk.misc.PlatformUtils;

public class BannerImageLoadCallback implements CoverLoadListener {

    public final BannerAd banner;

    public BannerImageLoadCallback(BannerAd banner) {
        this.banner = banner;
    }

    /**
     * A failed load becomes a render failure. Layout is requested before the listener is told.
     */
    @Override
    public boolean onLoadFailed(String errorMessage) {
        PlatformUtils.setGone(banner.bannerImage);
        banner.notifyRenderFail("图片加载失败: " + errorMessage);
        return true;
    }

    @Override
    public boolean onSuccess() {
        PlatformUtils.logDebug("Acme->Banner->图片加载成功");
        if (banner.templateAd != null) {
            banner.templateAd.setView(banner.bannerView);
            banner.templateAd.setReady(true);
        }
        if (banner.templateListener != null) {
            banner.templateListener.onRenderSuccess();
        }
        return false;
    }
}
