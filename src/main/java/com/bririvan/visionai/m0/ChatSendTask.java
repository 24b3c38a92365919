package com.bririvan.visionai.m0;

import android.app.Activity;

import com.bririvan.visionai.util.AppUtils;
import com.bririvan.visionai.proto.VAChat;
import com.bririvan.visionai.proto.VACommon;

/**
 * 成功后调用 AppUtils.sendChat
 */
public class ChatSendTask implements Callback {

    public final Activity activity;

    public final VAChat.Chat chat;

    public final String text;

    public final Callback callback;

    public ChatSendTask(Activity activity, VAChat.Chat chat, String text, Callback callback) {
        this.activity = activity;
        this.chat = chat;
        this.text = text;
        this.callback = callback;
    }

    /**
     * Errors are dropped and the wrapped callback is not told.
     */
    @Override
    public void onError(VACommon.StatusCode results, String errMsg) {
    }

    /**
     * sendChat runs on whichever thread delivers success, with no activity check first.
     */
    @Override
    public void onSuccess(Object result) {
        AppUtils.sendChat(activity, chat, text, callback);
    }
}
