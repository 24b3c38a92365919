/*
 * Holds three mutable collections and no methods. SwipeStateListener reads and writes states and
 * layouts; the callers keep all three in step.
 */
package com.bririvan.visionai.swipe;

import com.bririvan.visionai.ui.swipereveallayout.SwipeRevealLayout;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Swipe state of the history rows, kept per chat ID so that it survives view recycling: the last
 * drag state of each chat, the row layout each chat is bound to now, and the chats whose rows may
 * not be dragged.
 */
public class SwipeStateManager {
    public final Map<String, Integer> states = new HashMap<>();
    public final Map<String, SwipeRevealLayout> layouts = new HashMap<>();
    public final Set<String> lockedIds = new HashSet<>();
}
