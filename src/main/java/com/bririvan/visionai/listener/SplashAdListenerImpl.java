/*
 * Splash ad listener. Show and click events are only logged. Close calls SplashActivity.autoLogin,
 * so login waits until the ad is gone, and it runs again on every close report.
 */
package com.bririvan.visionai.listener;

import com.bririvan.sdk.platform.interfaces.ad.DMTemplateAd;
import com.bririvan.visionai.ui.activity.SplashActivity;
import com.bririvan.visionai.util.AppUtils;

/**
 * 开屏广告展示中的回调。广告关闭(跳过、倒计时结束或无法展示)后继续自动登录。
 */
public class SplashAdListenerImpl implements DMTemplateAd.SplashAdListener {

    public final SplashActivity activity;

    public SplashAdListenerImpl(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdShow() {
        AppUtils.logInfo("开屏启动页->广告展示");
    }

    @Override
    public void onAdClick() {
        AppUtils.logInfo("开屏启动页->广告被点击");
    }

    @Override
    public void onAdClose() {
        AppUtils.logInfo("开屏启动页->广告关闭,开始登录");
        activity.autoLogin();
    }
}
