/*
 * Callback with a success method carrying the message and URL, and a failure method with no
 * details.
 */
package com.bririvan.visionai.listener;

import com.bririvan.visionai.model.ChatMessage;

/**
 * Result of picking a photo: the image message and the URL it was uploaded to, or a failure.
 */
public interface ChatCallback {

    void onImageReady(ChatMessage chatMessage, String imageUrl);

    void onFailed();
}
