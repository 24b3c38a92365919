/*
 * Callback adapter that, on success, starts a chat list fetch with its stored activity, tip and
 * callback, handing that callback on to AppUtils.fetchChatList. The success payload itself is
 * ignored, and on error nothing reaches the wrapped callback.
 */
package com.bririvan.visionai.m0;

import android.app.Activity;

import com.bririvan.sdk.platform.utils.OpenUtils;
import com.bririvan.visionai.util.AppUtils;
import com.bririvan.visionai.account.AccountManager;
import com.bririvan.visionai.proto.VACommon;

/**
 * 成功后在后台线程调用 AppUtils.fetchChatList
 */
public class ChatLoadTask implements Callback {

    public final Activity activity;

    public final String tip;

    public final Callback callback;

    @Override
    public void onSuccess(Object data) {
        // Skips the fetch entirely when OpenUtils.checkActivity rejects the stored activity.
        if (OpenUtils.checkActivity(activity)) {
            // fetchChatList runs on the AccountManager executor, not on the thread that delivered
            // success.
            AccountManager.getExecutor().submit(() -> AppUtils.fetchChatList(activity, tip, callback));
        }
    }

    public ChatLoadTask(Activity activity, String tip, Callback callback) {
        this.activity = activity;
        this.tip = tip;
        this.callback = callback;
    }

    @Override
    public void onError(VACommon.StatusCode results, String errMsg) {
    }
}
