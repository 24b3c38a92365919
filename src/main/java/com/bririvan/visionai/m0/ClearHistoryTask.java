/*
 * Chains a history-clearing step after an earlier request. On success it passes the stored
 * activity and callback straight to AppUtils.deleteChatHistory and ignores the earlier result
 * object.
 */
package com.bririvan.visionai.m0;

import android.app.Activity;

import com.bririvan.visionai.util.AppUtils;
import com.bririvan.visionai.proto.VACommon;

/**
 * 成功后调用 AppUtils.deleteChatHistory
 */
public class ClearHistoryTask implements Callback {

    public final Activity activity;

    public final Callback callback;

    public ClearHistoryTask(Activity activity, Callback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onError(VACommon.StatusCode results, String errMsg) {
    }

    /**
     * Runs on the delivering thread without an activity check; errors above are dropped.
     */
    @Override
    public void onSuccess(Object result) {
        AppUtils.deleteChatHistory(activity, callback);
    }
}
