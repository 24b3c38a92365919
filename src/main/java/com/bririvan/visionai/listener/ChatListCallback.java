/*
 * onLoaded gets two parallel lists for the same page; onError gets only a message string, with no
 * status code.
 */
package com.bririvan.visionai.listener;

import com.bririvan.visionai.model.ChatMessage;
import com.bririvan.visionai.proto.VAChat;

import java.util.List;

/**
 * One page of a chat's messages: converted for the list, and as the server sent them.
 */
public interface ChatListCallback {

    void onLoaded(List<ChatMessage> chatList, List<VAChat.Message> messageList);

    void onError(String errorMsg);
}
