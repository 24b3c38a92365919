/*
 * Mutable row model. The constructor sets only type; every other field starts as null or 0 until
 * the code building the message fills it in, and toString prints all fields.
 */
package com.bririvan.visionai.model;

import android.net.Uri;

/**
 * One row of the chat list. type: 1 AI reply, 2 user text, 3 user image, 4 user voice.
 */
public class ChatMessage {

    public int type;

    public String msgId;

    /**
     * For a reply still streaming: the id of the user message it answers; "" once it has ended.
     */
    public String reqMessageId;

    public String content;

    /**
     * Network URL of an image.
     */
    public String url;

    /**
     * Local Uri of an image picked on this device.
     */
    public Uri uri;

    public String voiceUrl;

    /**
     * Voice length in seconds.
     */
    public int duration;

    public int width;

    public int height;

    public ChatMessage(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // String fields are quoted, so null prints as 'null' and an empty value as ''.
        return "ChatMessage{type=" + type
                + ", msgId='" + msgId + '\''
                + ", reqMessageId='" + reqMessageId + '\''
                + ", content='" + content + '\''
                + ", url='" + url + '\''
                + ", uri=" + uri
                + ", voiceUrl='" + voiceUrl + '\''
                + ", duration=" + duration
                + ", width=" + width
                + ", height=" + height
                + '}';
    }
}
