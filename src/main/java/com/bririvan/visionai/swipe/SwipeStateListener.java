/*
 * Works on the maps of a shared SwipeStateManager. Every state change is stored in states. An
 * opening state walks layouts and closes every other row whose stored state is neither close nor
 * closing. A row is skipped by its chat ID and also by its layout, so a layout still registered
 * under another chat ID is not closed.
 */
package com.bririvan.visionai.swipe;

import com.bririvan.visionai.ui.swipereveallayout.SwipeRevealLayout;

import java.util.Map;

/**
 * Drag state listener of one history row. Records the row's state under its chat ID, and when the
 * row starts to open closes every other open row, so only one delete button shows at a time.
 */
public class SwipeStateListener {
    public final SwipeStateManager manager;
    public final String chatId;
    public final SwipeRevealLayout layout;

    public SwipeStateListener(SwipeStateManager manager, String chatId, SwipeRevealLayout layout) {
        this.manager = manager;
        this.chatId = chatId;
        this.layout = layout;
    }

    public void onDragStateChanged(int state) {
        // Recorded before the loop, so a row that starts dragging later will see this one as open.
        manager.states.put(chatId, state);
        if (state == SwipeRevealLayout.STATE_DRAGGING || state == SwipeRevealLayout.STATE_OPENING
                || state == SwipeRevealLayout.STATE_OPEN) {
            for (Map.Entry<String, SwipeRevealLayout> entry : manager.layouts.entrySet()) {
                if (entry.getKey().equals(chatId) || entry.getValue() == layout) {
                    continue;
                }
                Integer other = manager.states.get(entry.getKey());
                // A row with no stored state has never been dragged and is left alone.
                if (other != null && other != SwipeRevealLayout.STATE_CLOSE && other != SwipeRevealLayout.STATE_CLOSING) {
                    entry.getValue().close(true);
                }
            }
        }
    }
}
