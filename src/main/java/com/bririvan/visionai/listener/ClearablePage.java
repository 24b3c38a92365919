/*
 * Two methods with no arguments or results; callers cannot observe when they finish.
 */
package com.bririvan.visionai.listener;

/**
 * The chat page: reload the current chat, or start a new one.
 */
public interface ClearablePage {

    void loadChatList();

    void startNewChat();
}
