/*
 * Asks each registered channel to request its permissions from the given activity, logging and
 * skipping any channel that throws. It then registers the global lifecycle listener on that
 * activity's application.
 */
package com.bririvan.sdk.infoflow;

import android.app.Activity;

import com.bririvan.sdk.misc.PlatformUtils;
import com.bririvan.sdk.platform.base.AbstractChannel;

public class PermissionRequestTask implements Runnable {
    public final Activity activity;

    public PermissionRequestTask(ChannelManager manager, Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        for (AbstractChannel channel : ChannelManager.channels) {
            try {
                channel.requestPermissions(activity);
            } catch (Throwable e) {
                PlatformUtils.logError(channel.name() + " " +
                        "渠道requestPermissions()异常 : " + e.toString());
            }
        }
        // Runs after all channels, even those that threw; registerLifecycle returns early if a
        // listener is already registered.
        AppMonitor.registerLifecycle(this.activity.getApplication());
    }
}
