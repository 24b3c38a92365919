/*
 * A plain mutable holder pairing a day label with that day's chats; the list is stored as given,
 * not copied.
 */
package com.bririvan.visionai.model;

import com.bririvan.visionai.proto.VAChat;

import java.util.List;

/**
 * The chats created on one day; groupName is the day as "yyyy/MM/dd".
 */
public class ChatGroup {

    public String groupName;

    public List<VAChat.Chat> chats;

    public ChatGroup(String groupName, List<VAChat.Chat> chats) {
        this.groupName = groupName;
        this.chats = chats;
    }
}
