/*
 * Debounces clicks for subclasses: onClick compares the elapsed-realtime clock with the last
 * accepted click and passes only spaced-out clicks to onValidClick.
 */
package com.bririvan.sdk.misc;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener that ignores repeated clicks: a click within MIN_INTERVAL ms of the last valid one
 * is dropped, every other click reaches onValidClick.
 */
public abstract class ClickListenerBase implements View.OnClickListener {

    public static final long MIN_INTERVAL = 500L;

    public long lastClickTime = 0L;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        // Zero means no click yet, so the first click always passes. Dropped clicks do not move
        // the reference: after 1000, a click at 1400 is dropped and one at 1500 passes.
        if (lastClickTime == 0L || now - lastClickTime >= MIN_INTERVAL) {
            lastClickTime = now;
            onValidClick(v);
        }
    }

    public abstract void onValidClick(View v);
}
