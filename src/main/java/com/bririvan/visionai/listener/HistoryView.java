/*
 * Single method with no result; the caller is not told when loading finishes.
 */
package com.bririvan.visionai.listener;

/**
 * The history page: request the chat list again and show it.
 */
public interface HistoryView {

    void loadHistory();
}
