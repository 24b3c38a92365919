/*
 * Counts down through messages it sends to itself. start reports the full time and schedules
 * message 0. Each message subtracts one step, then either reschedules or finishes. cancel drops
 * any pending message. remainingMillis survives cancel, so a later start resumes from the time
 * left.
 */
package com.bririvan.sdk.misc;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Countdown on the main looper: from totalMillis it ticks every delayMillis with the time left and
 * calls onFinish when none is left. Callers pause it by removing its messages and resume it by
 * sending message 0 again after delayMillis; running tells which of the two it is in.
 */
public abstract class CountdownHandler extends Handler {

    public long delayMillis = 1000L;

    public long remainingMillis;

    public boolean running = false;

    public CountdownHandler(long totalMillis) {
        super(Looper.getMainLooper());
        this.remainingMillis = totalMillis;
    }

    /**
     * Shows the full time at once, then counts down.
     */
    public void start() {
        // Clears any pending tick so that a repeated start does not run two message chains at
        // once.
        removeCallbacksAndMessages(null);
        running = true;
        onTick(remainingMillis);
        sendEmptyMessageDelayed(0, delayMillis);
    }

    public void cancel() {
        removeCallbacksAndMessages(null);
        running = false;
    }

    @Override
    public void handleMessage(Message msg) {
        remainingMillis -= delayMillis;
        // Example: 3000 with 1000 steps ticks 3000 (from start), 2000 and 1000, then finishes at
        // 0. 2500 ticks 2500, 1500 and 500, then finishes when it drops below zero.
        if (remainingMillis <= 0) {
            running = false;
            onFinish();
        } else {
            onTick(remainingMillis);
            sendEmptyMessageDelayed(0, delayMillis);
        }
    }

    public abstract void onTick(long millisLeft);

    public abstract void onFinish();
}
