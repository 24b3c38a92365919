/*
 * Single no-argument callback; it carries neither the duration nor the recording.
 */
package com.bririvan.visionai.listener;

/**
 * Told when a recording reaches its time limit.
 */
public interface RecordingListener {

    void onMaxDurationReached();
}
