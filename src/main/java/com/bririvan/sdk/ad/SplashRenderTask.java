/*
 * Copies the bid ad and template ad onto the SplashAd, then builds and wires the splash view
 * before any material is checked, so even a render that fails on the material leaves the views and
 * listeners in place. Only the image load callback can report success. Each path without an image
 * load ends in renderFail, and the outer catch turns any throw, such as a missing view, into a
 * render failure too.
 */
package com.bririvan.sdk.ad;

import android.text.TextUtils;
import android.view.LayoutInflater;

import com.bririvan.sdk.bean.AdClickInfo;
import com.bririvan.sdk.click.AdActionUtils;
import com.bririvan.sdk.common.bean.TemplateAd;
import com.bririvan.sdk.common.proto.DMAdsApi;
import com.bririvan.sdk.helper.ConfigRequester;
import com.bririvan.sdk.misc.CoverLoadListener;
import com.bririvan.sdk.misc.PlatformUtils;
import com.bririvan.sdk.sensor.ShakeDetector;
import com.bririvan.visionai.log.LogUtils;

import java.util.List;

/**
 * Renders the own channel's splash ad on the main thread (posted by SplashBidListener.startRender):
 * builds the view from layout dm_ads_splash, wires the skip timer, the shake detector, the touch,
 * close and attach listeners, and loads the image. Render success (ready, then
 * loadListener.onRenderSuccess with templateAd) is reported once the image has loaded; every
 * failure goes to owner.renderFail.
 */
public class SplashRenderTask implements Runnable {

    public final SplashAd owner;
    public final DMAdsApi.RTBAdsResponseInfo.Seat.Ad ad;
    public final TemplateAd templateAd;

    public SplashRenderTask(SplashAd owner, DMAdsApi.RTBAdsResponseInfo.Seat.Ad ad, TemplateAd templateAd) {
        this.owner = owner;
        this.ad = ad;
        this.templateAd = templateAd;
    }

    @Override
    public void run() {
        String error;
        try {
            // The owner's fields are set before the views, so the listeners built below can read
            // them from the owner.
            owner.adData = ad;
            owner.templateAd = templateAd;
            AdActionUtils.logDebug("多盟->开屏->开始渲染");
            // If the layout cannot be inflated, the throw lands in the outer catch and becomes a
            // render failure.
            owner.root = LayoutInflater.from(owner.context).inflate(PlatformUtils.getLayoutId(owner.context, "dm_ads_splash"), null);
            owner.adImage = owner.root.findViewById(PlatformUtils.getIdId("dm_ads_splash_img"));
            owner.skipText = owner.root.findViewById(PlatformUtils.getIdId("dm_ads_splash_skip"));
            owner.bottomLayout = owner.root.findViewById(PlatformUtils.getIdId("dm_ads_splash_shake_parent"));
            // The shake icon of the bottom bar.
            owner.shakeImage = owner.root.findViewById(PlatformUtils.getIdId("dm_ads_splash_shake_image"));
            owner.titleText = owner.root.findViewById(PlatformUtils.getIdId("dm_ads_splash_shake_text"));
            // Shown instead of the bottom bar once the shake is closed (SplashCloseListener).
            owner.infoLayout = owner.root.findViewById(PlatformUtils.getIdId("dm_ads_splash_info"));
            owner.descText = owner.root.findViewById(PlatformUtils.getIdId("dm_ads_splash_info_text"));

            // A shake counts as a click of type 2, reported like the other ad types' shakes.
            owner.shakeDetector = new ShakeDetector(owner.context, SplashAd.shakeSensitivity, "多盟->开屏->", new ShakeDetector.ShakeListener() {
                @Override
                public void onShake() {
                    owner.clickInfo.reset();
                    owner.clickInfo.sld = 2;
                    AdActionUtils.reportAdClick(owner.context, ad, owner.clickInfo, "多盟->开屏->");
                    SplashAd.handleClick(owner, ad, true);
                }
            });
            // With no server config fetched, the detector keeps its own settings. Otherwise the
            // config, with this dspId and code 60002, may change them and may close the shake
            // through SplashCloseListener.
            if (ConfigRequester.adConfig != null) {
                AdActionUtils.applyRandomRatioOption(owner.dspId, ConfigRequester.adConfig, owner.shakeDetector, 60002, "多盟->开屏->", new SplashCloseListener(owner));
            } else {
                PlatformUtils.logError("多盟->开屏->配置信息为空,暂不设置陀螺仪,使用默认值");
            }
            // Five seconds, then the splash closes; the timers start when the view is attached.
            owner.skipTimer = new SkipTimer(owner, 5000L);
            PlatformUtils.loadShakeGif(owner.context, owner.shakeImage);
            // A throw while wiring clicks is only logged, so rendering still goes on to load the
            // image.
            try {
                // The same AdClickInfo is given to bindGlobalLayout and is read by the shake
                // listener above.
                owner.clickInfo = new AdClickInfo();
                owner.attachListener = new SplashAttachListener(owner, ad);
                owner.root.addOnAttachStateChangeListener(owner.attachListener);
                AdActionUtils.bindGlobalLayout(owner.context, owner.root, owner.clickInfo);
                SplashTouchListener touchListener = new SplashTouchListener(owner, ad);
                // One touch listener serves both the bottom bar and the info layout shown after
                // the shake closes, so taps on either are reported the same way.
                owner.bottomLayout.setOnTouchListener(touchListener);
                owner.infoLayout.setOnTouchListener(touchListener);
                owner.skipText.setOnClickListener(new SplashClickAdapter(owner));
                AdActionUtils.enlargeClickArea(owner.context, owner.bottomLayout, owner.dspId, ConfigRequester.adConfig, 60002, "多盟->开屏->");
            } catch (Throwable e) {
                LogUtils.logException("多盟->开屏->点击事件出现异常 : ", e);
            }

            DMAdsApi.RTBAdsResponseInfo.Seat.Ad.Material material = ad.getMaterial();
            // A missing material ends the render before any text is set.
            if (material == null) {
                owner.renderFail("广告物料为空");
                return;
            }
            // The layout's texts stay when the ad words are empty.
            if (!TextUtils.isEmpty(material.getAdWords())) {
                // Example: with ad words "download", the title reads 摇动或点击download and the
                // description reads 点击download.
                owner.titleText.setText("摇动或点击" + material.getAdWords());
                owner.descText.setText("点击" + material.getAdWords());
            }
            // Only image creatives render, using the first image URL; every other creative type
            // fails with a fixed message.
            if (ad.getCreativeType() == DMAdsApi.RTBAdsResponseInfo.Seat.Ad.CreativeType.Image) {
                List<String> list = material.getImgUrlsList();
                if (list != null && !list.isEmpty()) {
                    PlatformUtils.loadImage(owner.context, list.get(0), owner.adImage, new CoverLoadListener() {
                        @Override
                        public boolean onSuccess() {
                            PlatformUtils.logDebug("多盟->开屏->图片加载成功");
                            templateAd.setReady(true);
                            if (owner.loadListener != null) {
                                owner.loadListener.onRenderSuccess(templateAd);
                            }
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(String message) {
                            owner.renderFail("图片加载失败 : " + message);
                            return true;
                        }
                    });
                    // Returning here leaves the outcome to the image callback; the code below runs
                    // only when no image load was started.
                    return;
                }
                error = "图片素材为空";
            } else {
                error = "广告类型暂不支持";
            }
            owner.renderFail(error);
        } catch (Throwable e) {
            owner.renderFail("开始渲染出现异常 : " + e);
        }
    }
}
