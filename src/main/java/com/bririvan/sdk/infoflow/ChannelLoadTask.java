/*
 * Runnable for one channel in a loading round: run asks the channel to load a feed ad and gives it
 * a ChannelLoadCallback, which reads the loader, channel list, timeout task and cache flag stored
 * here to record the result and close the round.
 */
package com.bririvan.sdk.infoflow;

import android.content.Context;

import com.bririvan.sdk.common.config.DMAdConfig;
import com.bririvan.sdk.platform.base.AbstractChannel;

import java.util.List;
import java.util.TimerTask;

public class ChannelLoadTask implements Runnable {

    public final InfoFlowAdLoader loader;
    public final AbstractChannel channel;
    public final Context context;
    public final DMAdConfig config;
    public final List channels;
    public final TimerTask timeoutTask;
    /**
     * In the shown code this flag is read only for the callback's failure log.
     */
    public final boolean cacheRequest;

    public ChannelLoadTask(InfoFlowAdLoader loader, AbstractChannel channel, Context context,
                           DMAdConfig config, List channels,
                           TimerTask timeoutTask, boolean cacheRequest) {
        this.loader = loader;
        this.channel = channel;
        this.context = context;
        this.config = config;
        this.channels = channels;
        this.timeoutTask = timeoutTask;
        this.cacheRequest = cacheRequest;
    }

    @Override
    public void run() {
        channel.loadChannelFeedAd(
                context, config, new ChannelLoadCallback(this));
    }
}
