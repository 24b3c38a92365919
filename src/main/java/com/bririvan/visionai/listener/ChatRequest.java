/*
 * Single-method handle, passed to callers through SendCallback.onRequestCreated.
 */
package com.bririvan.visionai.listener;

/**
 * Handle of a streamed reply; cancel stops reading it.
 */
public interface ChatRequest {

    void cancel();
}
