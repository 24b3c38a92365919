/*
 * Single no-argument callback; the listener learns only that the list has emptied.
 */
package com.bririvan.visionai.listener;

/**
 * Told when the last chat of the history list has been deleted.
 */
public interface OnHistoryEmptyListener {

    void onEmpty();
}
