/*
 * Keeps the signed-in account in preferences and moves the user between screens as the login state
 * changes. saveLogin and saveTokens write the stored values, and getUserType and the request
 * headers read them back. Server calls such as logout and syncUserInfo run on the shared executor.
 * Their results come back to the UI through runOnUiThread or the main handler. loadingDialog is
 * shared state: only the UI thread changes it, through showLoading and dismissLoading.
 * handleFailure is where both logout and a failed session end up.
 */
package com.bririvan.visionai.account;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;

import com.bririvan.sdk.platform.utils.OpenUtils;
import com.bririvan.visionai.m0.Callback;
import com.bririvan.visionai.m0.MainThread;
import com.bririvan.visionai.m0.RequestFactory;
import com.bririvan.visionai.proto.VACommon;
import com.bririvan.visionai.proto.VAUserInfo;
import com.bririvan.visionai.ui.activity.LoginActivity;
import com.bririvan.visionai.ui.activity.MainActivity;
import com.bririvan.visionai.ui.activity.SplashActivity;
import com.bririvan.visionai.util.AppUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The signed-in account: user type, tokens and their expiries, user id and phone (all kept in the
 * app's preferences), the background executor for server calls, the loading dialog, and the
 * navigation that follows login, login failure and logout.
 */
public class AccountManager {

    /**
     * Runs the blocking server calls and file work. A cached pool, so a long streamed reply does
     * not hold up other requests.
     */
    public static final ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * The loading dialog on screen, or null.
     */
    public static ProgressDialog loadingDialog;

    /**
     * getExecutor and executor both return the same pool.
     */
    public static ExecutorService getExecutor() {
        return executor;
    }

    public static ExecutorService executor() {
        return executor;
    }

    /**
     * The stored user type. Without one (first start) the user is a guest, USER_TYPE_TEMP.
     */
    public static VACommon.UserType getUserType() {
        // Before the application context is known there are no preferences to read, so the user
        // counts as a guest.
        Context context = AppUtils.contextHolder.context;
        if (context == null) {
            return VACommon.UserType.USER_TYPE_TEMP;
        }
        // saveLogin stores the type as its int number, so the value read back is cast to Integer.
        int type = (Integer) AppUtils.getPreference(context, "DOMOB_USER_TYPE",
                VACommon.UserType.USER_TYPE_TEMP.getNumber());
        // forNumber returns null for a number the enum does not know, and that case also falls
        // back to guest.
        VACommon.UserType userType = VACommon.UserType.forNumber(type);
        return userType != null ? userType : VACommon.UserType.USER_TYPE_TEMP;
    }

    /**
     * Stores the account of a login response: user id, type and phone, both tokens and their
     * expiries (epoch milliseconds).
     */
    public static void saveLogin(Context context, VAUserInfo.LoginResponse response) {
        // The user id, type and phone are written under the same keys that saveUserInfo uses, so
        // whichever call ran last wins.
        AppUtils.savePreference(context, "DOMOB_USER_ID", response.getUserId());
        AppUtils.savePreference(context, "DOMOB_USER_TYPE", response.getUserType().getNumber());
        AppUtils.savePreference(context, "DOMOB_PHONE_NUMBER", response.getPhoneNumber());
        saveTokens(context, response.getAccessToken(), response.getAccessTokenExpire(),
                response.getRefreshToken(), response.getRefreshTokenExpire());
    }

    /**
     * The expiries are stored exactly as given; logout clears the tokens with "" and 0.
     */
    public static void saveTokens(Context context, String accessToken, long accessTokenExpire,
                                  String refreshToken, long refreshTokenExpire) {
        AppUtils.savePreference(context, "DOMOB_ACCESS_TOKEN", accessToken);
        AppUtils.savePreference(context, "DOMOB_ACCESS_TOKEN_EXPIRE", accessTokenExpire);
        AppUtils.savePreference(context, "DOMOB_REFRESH_TOKEN", refreshToken);
        AppUtils.savePreference(context, "DOMOB_REFRESH_TOKEN_EXPIRE", refreshTokenExpire);
    }

    /**
     * Guest login on the splash screen succeeded: store it and go on to the main screen.
     */
    public static void saveLoginResponse(SplashActivity activity, VAUserInfo.LoginResponse response) {
        AppUtils.logInfo("开屏启动页->登录成功,保存登录信息");
        // The application context is used, so the preferences written do not depend on the splash
        // activity.
        saveLogin(activity.getApplicationContext(), response);
        SplashActivity.navigateToMain(activity);
    }

    /**
     * Phone login succeeded: store it, open the main screen and close the login screen.
     */
    public static void handleLogin(Activity activity, VAUserInfo.LoginResponse response) {
        AppUtils.logInfo("登录页面->登录成功,保存登录信息");
        saveLogin(activity.getApplicationContext(), response);
        // The values are saved on the calling thread. Only the screen change is moved to the UI
        // thread, so this may be called from an executor thread.
        activity.runOnUiThread(() -> {
            activity.startActivity(new Intent(activity, MainActivity.class));
            AppUtils.applyActivityTransition(activity);
            activity.finish();
        });
    }

    /**
     * Called by the splash screen once its automatic login has been started.
     */
    public static void finishAutoLogin() {
        AppUtils.logInfo("开屏启动页->自动登录已发起");
    }

    /**
     * The session cannot go on (the token could not be refreshed or the login was refused): the
     * user is sent to the login screen and the app's other screens close. A screen already closing
     * is left alone, so a second report does not open the login screen twice.
     */
    public static void handleFailure(Activity activity) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(() -> {
            // A closing screen already led, or is leading, somewhere else, so this second report
            // does nothing.
            if (activity.isFinishing()) {
                return;
            }
            AppUtils.logError("登录状态失效,跳转登录页");
            // The login screen replaces every open screen of the app.
            Intent intent = new Intent(activity, LoginActivity.class);
            // CLEAR_TASK only takes effect together with NEW_TASK, and the two together leave the
            // login screen as the task's only screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
            AppUtils.applyActivityTransition(activity);
            activity.finish();
        });
    }

    /**
     * Tells the server, clears the stored tokens and user id, and opens the login screen.
     */
    public static void logout(Activity activity) {
        Context context = activity.getApplicationContext();
        // The header is built here, before the tokens are cleared below, so the request still
        // carries the token the server is to end.
        VAUserInfo.LogoutRequest request = VAUserInfo.LogoutRequest.newBuilder()
                .setRequestHeader(RequestFactory.InstanceHolder.INSTANCE.buildDefaultHeader(context))
                .build();
        // The server call runs in the background, and local logout does not wait for it. A failed
        // or refused call is only logged.
        executor.submit(() -> {
            try {
                VAUserInfo.LogoutResponse response = AppUtils.getService().logout(request);
                AppUtils.logInfo("退出登录 : " + response.getResponseHeader().getCode());
            } catch (Throwable e) {
                AppUtils.logError("退出登录请求异常 : " + e);
            }
        });
        // Only the id and the tokens are cleared. The user type and phone stay stored, so
        // getUserType keeps returning the last type.
        AppUtils.savePreference(context, "DOMOB_USER_ID", "");
        saveTokens(context, "", 0L, "", 0L);
        handleFailure(activity);
    }

    /**
     * Fetches the user's info and stores the user id, type and phone. An expired token is
     * refreshed and the request made again.
     */
    public static void syncUserInfo(Activity activity) {
        Context context = activity.getApplicationContext();
        executor.submit(() -> {
            try {
                // The header is built inside the task, so a retry after a token refresh builds a
                // new header.
                VAUserInfo.UserInfoRequest request = VAUserInfo.UserInfoRequest.newBuilder()
                        .setRequestHeader(RequestFactory.InstanceHolder.INSTANCE.buildDefaultHeader(context))
                        .build();
                VAUserInfo.UserInfoResponse response = AppUtils.getService().getUserInfo(request);
                VACommon.ResponseHeader header = response.getResponseHeader();
                if (header.getCode() == VACommon.StatusCode.SUCCESS) {
                    AppUtils.logInfo("同步用户信息成功 : " + response);
                    saveUserInfo(context, response);
                } else if (header.getCode() == VACommon.StatusCode.TOKEN_EXPIRED) {
                    // syncUserInfo is started again only when handleResponseError reports success.
                    // onError is empty, so a failed refresh ends the sync here.
                    AppUtils.handleResponseError(activity, header.getCode(), header.getMsg(), "同步用户信息失败", new Callback() {
                        @Override
                        public void onError(VACommon.StatusCode results, String errMsg) {
                        }

                        @Override
                        public void onSuccess(Object data) {
                            syncUserInfo(activity);
                        }
                    });
                } else {
                    // Any other status code is only logged, and the stored values stay as they
                    // were.
                    AppUtils.logError("同步用户信息失败 : " + header.getCode() + " , " + header.getMsg());
                }
            } catch (Throwable e) {
                AppUtils.logError("同步用户信息异常 : " + e);
            }
        });
    }

    /**
     * Writes the same profile keys as saveLogin and leaves the tokens untouched.
     */
    public static void saveUserInfo(Context context, VAUserInfo.UserInfoResponse response) {
        AppUtils.savePreference(context, "DOMOB_USER_ID", response.getUserId());
        AppUtils.savePreference(context, "DOMOB_USER_TYPE", response.getUserType().getNumber());
        AppUtils.savePreference(context, "DOMOB_PHONE_NUMBER", response.getPhoneNumber());
    }

    /**
     * Shows the loading dialog on the activity's UI thread; any thread may call it.
     */
    public static void showLoading(Activity activity) {
        // An activity that fails checkActivity gets no dialog at all.
        if (!OpenUtils.checkActivity(activity)) {
            return;
        }
        activity.runOnUiThread(() -> {
            if (activity.isFinishing()) {
                return;
            }
            // A dialog already showing is dismissed before it is replaced, so loadingDialog never
            // drops a dialog that is still on screen.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = new ProgressDialog(activity);
            loadingDialog.setMessage("加载中...");
            // The dialog cannot be cancelled, so it stays until dismissLoading runs.
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        });
    }

    /**
     * Dismisses the loading dialog on the main thread; any thread may call it.
     */
    public static void dismissLoading() {
        // Dismissing is always posted to the main handler. When called from the UI thread, it
        // therefore runs after the current message finishes.
        MainThread.mainHandler.post(() -> {
            try {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            } catch (Throwable e) {
                AppUtils.logError("关闭加载框异常 : " + e);
            }
            // The field is cleared even when dismiss throws, so the next showLoading starts fresh.
            loadingDialog = null;
        });
    }
}
