package com.bririvan.visionai.m0;

import android.app.Activity;

import com.bririvan.sdk.platform.utils.OpenUtils;
import com.bririvan.visionai.util.AppUtils;
import com.bririvan.visionai.account.AccountManager;
import com.bririvan.visionai.proto.VACommon;

/**
 * 成功后在后台线程调用 AppUtils.loadChat
 */
public class ChatLoadTask implements Callback {

    public final Activity activity;

    public final String key;

    public final Callback callback;

    @Override
    public void onSuccess(Object data) {
        final Activity temp = this.activity;
        final String tempT = this.key;
        final Callback tempV = this.callback;
        // If the activity fails the check, nothing is submitted and the wrapped callback is never
        // called.
        if (OpenUtils.checkActivity(temp)) {
            // loadChat runs on the AccountManager executor, not on the thread that delivered
            // success.
            AccountManager.getExecutor().submit(() -> AppUtils.loadChat(temp, tempT, tempV));
        }
    }

    public ChatLoadTask(Activity activity, String key, Callback callback) {
        this.activity = activity;
        this.key = key;
        this.callback = callback;
    }

    /**
     * Errors are dropped and the wrapped callback hears nothing.
     */
    @Override
    public void onError(VACommon.StatusCode results, String errMsg) {
    }
}
