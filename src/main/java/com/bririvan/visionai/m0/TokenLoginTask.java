/*
 * Continues a token login after an earlier request. Success passes the stored activity, tip and
 * callback to AppUtils.loginByToken and ignores the result. Failure hands the activity to
 * AccountManager.handleFailure, and the status code and message are not used.
 */
package com.bririvan.visionai.m0;

import android.app.Activity;

import com.bririvan.visionai.util.AppUtils;
import com.bririvan.visionai.account.AccountManager;
import com.bririvan.visionai.proto.VACommon;

/**
 * 成功后调用 AppUtils.loginByToken，失败时交给 AccountManager 处理
 */
public class TokenLoginTask implements Callback {

    public final Activity activity;

    public final String tip;

    public final Callback callback;

    public TokenLoginTask(Activity activity, String tip, Callback callback) {
        this.activity = activity;
        this.tip = tip;
        this.callback = callback;
    }

    /**
     * On failure only AccountManager gets the activity; the wrapped callback is never called.
     */
    @Override
    public void onError(VACommon.StatusCode results, String errMsg) {
        AccountManager.handleFailure(activity);
    }

    @Override
    public void onSuccess(Object data) {
        // Runs on the delivering thread without an activity check.
        AppUtils.loginByToken(activity, tip, callback);
    }
}
