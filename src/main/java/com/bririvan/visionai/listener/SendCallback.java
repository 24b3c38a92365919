/*
 * Three callbacks for one send. onRequestCreated hands over the ChatRequest whose cancel stops the
 * streamed reply.
 */
package com.bririvan.visionai.listener;

/**
 * Progress of one sent message: the request went out, its stream can be stopped through the
 * request handle, and the reply has been read to the end.
 */
public interface SendCallback {

    void onSuccess();

    void onMessageSent();

    void onRequestCreated(ChatRequest request);
}
