/*
 * Thin Runnable over a HeartbeatTask that forwards to the task's static helpers and keeps no state
 * besides the task.
 */
package com.bririvan.sdk.helper;

/**
 * One scheduled heartbeat: the ad stats of the period just ended are computed, then sent with it.
 * Once one has run, restartTask reschedules the heartbeat when the app returns to the foreground
 * (as RefreshTask marks the config refresh started).
 */
public class HeartbeatRunnable implements Runnable {

    public final HeartbeatTask task;

    public HeartbeatRunnable(HeartbeatTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // Without a context, only the stats step is skipped; the heartbeat itself is still sent.
        if (HeartbeatTask.context != null) {
            task.reportAdStats(HeartbeatTask.context);
        }
        HeartbeatTask.sendHeartbeat(task, null, null);
        HeartbeatTask.setForeground(true);
    }
}
