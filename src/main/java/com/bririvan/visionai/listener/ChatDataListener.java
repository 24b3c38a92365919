/*
 * Single-method callback; NewChatClickListener calls it on a debounced tap.
 */
package com.bririvan.visionai.listener;

/**
 * The main screen: drop the current chat and start a new one.
 */
public interface ChatDataListener {

    void clearChatData();
}
