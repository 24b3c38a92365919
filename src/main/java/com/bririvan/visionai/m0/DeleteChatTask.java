/*
 * Once an earlier request succeeds, deletes one chat by passing the stored activity, chat, tip and
 * callback to AppUtils.deleteChat. The fields are fixed at construction, so an instance always
 * deletes the same chat, and the earlier result object is ignored.
 */
package com.bririvan.visionai.m0;

import android.app.Activity;

import com.bririvan.visionai.util.AppUtils;
import com.bririvan.visionai.proto.VAChat;
import com.bririvan.visionai.proto.VACommon;

/**
 * 成功后调用 AppUtils.deleteChat
 */
public class DeleteChatTask implements Callback {

    public final Activity activity;

    public final VAChat.Chat chat;

    public final String tip;

    public final Callback callback;

    public DeleteChatTask(Activity activity, VAChat.Chat chat, String tip, Callback callback) {
        this.activity = activity;
        this.chat = chat;
        this.tip = tip;
        this.callback = callback;
    }

    /**
     * Errors are dropped and the wrapped callback is not told.
     */
    @Override
    public void onError(VACommon.StatusCode results, String errMsg) {
    }

    /**
     * deleteChat runs on whichever thread delivers success, with no activity check first.
     */
    @Override
    public void onSuccess(Object result) {
        AppUtils.deleteChat(activity, chat, tip, callback);
    }
}
