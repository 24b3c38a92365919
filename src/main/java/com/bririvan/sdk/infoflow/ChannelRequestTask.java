/*
 * Holds everything one channel's reward-video request needs. When run on the loader's executor, it
 * starts that channel's load with a new ChannelRequestListener that reads these fields back in its
 * callbacks.
 */
package com.bririvan.sdk.infoflow;

import android.content.Context;

import com.bririvan.sdk.common.config.DMAdConfig;
import com.bririvan.sdk.platform.base.AbstractChannel;
import com.bririvan.sdk.platform.interfaces.ad.DMRewardAdListener;

import java.util.List;
import java.util.TimerTask;

public class ChannelRequestTask implements Runnable {
    public final RewardAdLoader loader;
    public final AbstractChannel channel;
    public final Context context;
    public final DMAdConfig config;
    /**
     * The full channel list for this round; onChannelFinished compares its size with the number of
     * reports received.
     */
    public final List channels;
    /**
     * The loader's round-ending task, which onChannelFinished runs early if it can still be
     * cancelled.
     */
    public final TimerTask timeoutTask;
    public final boolean isCacheRequest;
    public final DMRewardAdListener rewardListener;

    public ChannelRequestTask(RewardAdLoader loader,
                              AbstractChannel channel,
                              Context context,
                              DMAdConfig config,
                              List<AbstractChannel> channels,
                              TimerTask timeoutTask,
                              boolean isCacheRequest,
                              DMRewardAdListener rewardListener) {
        this.loader = loader;
        this.channel = channel;
        this.context = context;
        this.config = config;
        this.channels = channels;
        this.timeoutTask = timeoutTask;
        this.isCacheRequest = isCacheRequest;
        this.rewardListener = rewardListener;
    }

    public void run() {
        channel.loadChannelRewardVideoAd(context, config,
                new ChannelRequestListener(this));
    }
}
