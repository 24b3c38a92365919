/*
 * Issues one channel's banner request on the loader's thread pool. It carries what that channel's
 * callback needs: the owning loader, the full channel list used for the all-finished count, and
 * the shared timeout task that runs the auction. The callback is a BannerRequestListener built
 * around this task.
 */
package com.bririvan.sdk.infoflow;

import android.content.Context;

import com.bririvan.sdk.common.config.DMAdConfig;
import com.bririvan.sdk.platform.base.AbstractChannel;

import java.util.List;
import java.util.TimerTask;

public class BannerChannelTask implements Runnable {
    public final BannerLoader owner;
    public final AbstractChannel channel;
    public final Context context;
    public final DMAdConfig config;
    public final List list;
    public final TimerTask timeoutTask;
    /**
     * Read only by the failure callback for logging; the cache-or-listener choice is made by the
     * timeout task's own isAsync.
     */
    public final boolean fromCache;

    public BannerChannelTask(BannerLoader owner, AbstractChannel channel, Context context, DMAdConfig config, List list, TimerTask timeoutTask, boolean fromCache) {
        this.owner = owner;
        this.channel = channel;
        this.context = context;
        this.config = config;
        this.list = list;
        this.timeoutTask = timeoutTask;
        this.fromCache = fromCache;
    }

    @Override
    public void run() {
        channel.loadChannelBannerAd(context, config, new BannerRequestListener(this));
    }
}
