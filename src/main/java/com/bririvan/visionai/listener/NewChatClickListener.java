/*
 * Forwards a debounced tap on the new-chat button to ChatDataListener.clearChatData. It overrides
 * onDebouncedClick of DebouncedClickListener rather than onClick.
 */
package com.bririvan.visionai.listener;

import android.view.View;

import com.bririvan.visionai.chat2.DebouncedClickListener;

/**
 * 新对话按钮: 清空当前对话并开始新的对话。
 */
public class NewChatClickListener extends DebouncedClickListener {

    public final ChatDataListener chatDataListener;

    public NewChatClickListener(ChatDataListener chatDataListener) {
        this.chatDataListener = chatDataListener;
    }

    @Override
    public void onDebouncedClick(View v) {
        chatDataListener.clearChatData();
    }
}
