/*
 * Acts as the launch screen. It first requires privacy consent, then initializes the ad SDK and
 * tries to show a splash ad. If the ad fails to load, fails to render, is not ready, or there is
 * no container, the flow continues with autoLogin. autoLogin reads the stored tokens and expiry
 * times and picks guest login, token login, token refresh or the login page; a successful token
 * login goes to MainActivity and finishes this screen. When an ad is shown, control passes to a
 * SplashAdListenerImpl built with this activity. The network-error layout and its refresh button
 * let the user retry guest login.
 */
package com.bririvan.visionai.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bririvan.sdk.common.base.BaseActivity;
import com.bririvan.sdk.common.config.DMAdConfig;
import com.bririvan.sdk.common.config.DMConfig;
import com.bririvan.sdk.common.config.PermissionConfig;
import com.bririvan.sdk.platform.DMAdSdk;
import com.bririvan.sdk.platform.interfaces.ad.DMSplashAdListener;
import com.bririvan.sdk.platform.interfaces.ad.DMTemplateAd;
import com.bririvan.visionai.R;
import com.bririvan.visionai.account.AccountManager;
import com.bririvan.visionai.dialog.PermissionDialog;
import com.bririvan.visionai.util.AppUtils;
import com.bririvan.visionai.listener.SplashAdListenerImpl;
import com.bririvan.visionai.m0.Callback;
import com.bririvan.visionai.proto.VACommon;
import com.bririvan.visionai.proto.VAUserInfo;
import com.bririvan.visionai.chat2.DebouncedClickListener;

/**
 * 启动页
 */
public class SplashActivity extends BaseActivity {
    /**
     * When adContainer is null, loadSplashAd skips the ad and calls autoLogin directly.
     */
    public FrameLayout adContainer;
    /**
     * The ad is kept here so that onDestroy can release it.
     */
    public DMTemplateAd splashAd;
    public LinearLayout networkErrorLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);
        adContainer = findViewById(R.id.domob_splash_ad_layout);
        networkErrorLayout = findViewById(R.id.dm_app_network_error_parent);
        // 点击刷新按钮
        findViewById(R.id.network_error_refresh).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                guestLogin();
            }
        });

        // 初始化保存用户ID
        AppUtils.savePreference(this, "DOMOB_USER_ID", "");

        // No ad load or login starts until consent exists. Agreeing stores the flag so later
        // launches skip the dialog; refusing kills the process.
        if (AppUtils.isPrivacyAccepted(this.getApplicationContext())) {
            loadSplashAd();
        } else {
            // 首次进入
            PermissionDialog dialog = new PermissionDialog(this);
            dialog.onAgreeListener = v -> {
                AppUtils.setPrivacyAccepted(this.getApplicationContext(), true);
                loadSplashAd();
            };
            dialog.onRefuseListener = v -> {
                // 用户不同意隐私政策直接关闭
                Process.killProcess(Process.myPid());
            };
            dialog.show();
        }
    }

    /**
     * 自动登录
     */
    public final void autoLogin() {
        // 游客登录
        if (AccountManager.getUserType() == VACommon.UserType.USER_TYPE_TEMP) {
            guestLogin();
        } else {
            try {
                Context context = this.getApplicationContext();
                String accessToken = AppUtils.getAccessToken(context);
                String refreshToken = (String) AppUtils.getPreference(context, "DOMOB_REFRESH_TOKEN", "");
                // The casts expect these preferences to be stored as String and Long. A type
                // mismatch throws, and the Throwable handler below sends the user to the login
                // page.
                long accessTokenExpire = (Long) AppUtils.getPreference(context, "DOMOB_ACCESS_TOKEN_EXPIRE", 0L);
                long refreshTokenExpire = (Long) AppUtils.getPreference(context, "DOMOB_REFRESH_TOKEN_EXPIRE", 0L);

                AppUtils.logInfo("开屏启动页->开始处理登录请求"
                        + "\naccessToken有效期到= " + AppUtils.formatTime(accessTokenExpire)
                        + "\nrefreshToken有效期到= " + AppUtils.formatTime(refreshTokenExpire));
                // A missing token or a non-positive expiry means there is no usable session. A
                // fresh install falls back to the defaults (empty strings and 0L) and lands on the
                // login page.
                if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(refreshToken)
                        || accessTokenExpire <= 0 || refreshTokenExpire <= 0) {
                    runOnUiThread(() -> {
                        // 跳转登录页
                        Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                        startActivity(intent);
                        AppUtils.applyActivityTransition(mActivity);
                        finish();
                    });
                } else {
                    // Expiry values are compared with currentTimeMillis, so they are epoch
                    // milliseconds. For example, an expiry 60 000 ms in the future takes the
                    // token-login branch, and one in the past takes the refresh branch.
                    if (System.currentTimeMillis() < accessTokenExpire) {
                        AppUtils.loginByToken(this, "开屏启动页->", new Callback() {
                            @Override
                            public void onSuccess(Object result) {
                                // 跳转MainActivity
                                navigateToMain(SplashActivity.this);
                            }
                            @Override
                            public void onError(VACommon.StatusCode errorCode, String message) { }
                        });
                    } else {
                        // After a successful refresh, autoLogin runs again and rereads the stored
                        // tokens and expiry times to choose the next step.
                        AppUtils.refreshAccessToken(this, new Callback() {
                            @Override
                            public void onSuccess(Object result) {
                                // token刷新后重新执行自动登录
                                autoLogin();
                            }
                            @Override
                            public void onError(VACommon.StatusCode errorCode, String message) { }
                        });
                    }
                }
            } catch (Throwable e) {
                // Any Throwable raised while reading preferences or starting a request ends on the
                // login page rather than leaving the splash screen stuck.
                AppUtils.logError("开屏启动页->自动登录或token刷新出现异常,跳转登录页 : " + e);
                runOnUiThread(() -> {
                    // 跳转登录页
                    Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                    startActivity(intent);
                    AppUtils.applyActivityTransition(mActivity);
                    finish();
                });
            } finally {
                // This runs whenever the try block ends, normally or by exception. That can be
                // before the asynchronous login or refresh callbacks arrive.
                AccountManager.finishAutoLogin();
            }
        }
    }

    /**
     * 跳转MainActivity页面
     * @param activity 当前页面
     */
    public static void navigateToMain(SplashActivity activity) {
        // Because navigation goes through runOnUiThread, callers on any thread can use it. The
        // splash activity is finished so that Back does not return to it.
        activity.runOnUiThread(() -> {
            // 跳转MainActivity
            Intent intent = new Intent(activity, MainActivity.class);
            activity.startActivity(intent);
            AppUtils.applyActivityTransition(activity.mActivity);
            activity.finish();
        });
    }

    /**
     * 游客登录
     */
    public final void guestLogin() {
        AppUtils.logInfo("开屏启动页->触发游客登录");
        // When offline, the error layout with the refresh button is shown instead of sending a
        // request; its button calls this method again.
        if (!AppUtils.isNetworkAvailable(mContext)) {
            AppUtils.showView(networkErrorLayout);
            return;
        }
        try {
            // Success hides the error layout and saves the login response. A callback error or a
            // thrown exception shows the layout again so the user can retry.
            AppUtils.loginGuest(this, "", "", "开屏启动页->", new Callback() {
                @Override
                public void onSuccess(Object data) {
                    VAUserInfo.LoginResponse loginResponse = (VAUserInfo.LoginResponse) data;
                    AppUtils.hideView(networkErrorLayout);
                    // 处理登录成功 保存登录信息
                    AccountManager.saveLoginResponse(SplashActivity.this, loginResponse);
                }
                @Override
                public void onError(VACommon.StatusCode errorCode, String errorMessage) {
                    AppUtils.showView(networkErrorLayout);
                }
            });
        } catch (Exception e) {
            AppUtils.logError("开屏启动页->登录请求异常 : " + e);
            AppUtils.showToast(mContext, "登录异常");
            AppUtils.showView(networkErrorLayout);
        }
    }

    /**
     * 加载开屏广告
     */
    public final void loadSplashAd() {
        // The SDK is initialized with location and phone-state access both disabled. This runs
        // before the container check, so the SDK is initialized even when the ad is skipped.
        DMAdSdk.getInstance().init(this.getApplicationContext(), new DMConfig().setPermission(new PermissionConfig() {
            @Override
            public boolean isCanGetLocation() {
                return false;
            }
            @Override
            public boolean isCanGetPhoneState() {
                return false;
            }
        }));
        if (adContainer == null) {
            autoLogin();
            return;
        }
        //创建广告加载配置
        DMAdConfig adConfig = new DMAdConfig()
                .setTemplateViewSize(0, 0)
                .setCodeId("YOUR_SPLASH_AD_CODE_ID");
        // The callbacks run in order: onLoadSuccess bids and starts rendering, then
        // onRenderSuccess shows the ad. Each failure path calls autoLogin, so launch continues
        // without an ad.
        DMAdSdk.getInstance().loadSplashAdTemplate(mActivity, adConfig, new DMSplashAdListener() {
            @Override
            public void onRenderSuccess(DMTemplateAd ad) {
                splashAd = ad;
                // Attaching the listener and showing the ad happen on the UI thread because they
                // add views to adContainer.
                runOnUiThread(() -> {
                    ad.setSplashAdListener(new SplashAdListenerImpl(SplashActivity.this));
                    if (ad.isReady()) {
                        // 广告渲染成功,展示广告
                        ad.showSplashAd(adContainer);
                    } else {
                        // 广告渲染成功,但是未准备好,展示失败
                        AppUtils.logError("开屏启动页->广告渲染成功,但是未准备好,展示失败");
                        autoLogin();
                    }
                });
            }

            @Override
            public void onLoadSuccess(DMTemplateAd ad) {
                // 竞价成功
                ad.biddingSuccess(ad.getBidPrice());
                ad.startRender();
            }

            @Override
            public void onLoadFail(int errorCode, String errorMsg) {
                AppUtils.logError("开屏启动页->请求失败 : " + errorMsg);
                autoLogin();
            }

            @Override
            public void onRenderFail(int errorCode, String errorMsg) {
                AppUtils.logError("开屏启动页->渲染失败 : " + errorMsg);
                autoLogin();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The container's views are removed before the ad is destroyed, and the reference is
        // nulled so it is not released twice.
        if (adContainer != null) {
            adContainer.removeAllViews();
        }
        if (splashAd != null) {
            splashAd.destroy();
            splashAd = null;
        }
    }
}
