/*
 * Captures everything a reward-ad load needs at construction and replays it on whichever thread
 * runs it, so the refill uses the same config, channel list and listener as the request that
 * scheduled it. The listener is passed through to the owner; this class never calls it.
 */
package com.bririvan.sdk.infoflow;

import android.content.Context;

import com.bririvan.sdk.common.config.DMAdConfig;
import com.bririvan.sdk.misc.PlatformUtils;
import com.bririvan.sdk.platform.base.AbstractChannel;
import com.bririvan.sdk.platform.interfaces.ad.DMRewardAdListener;

import java.util.List;

/**
 * Background refill of cachedAds. It calls requestChannelAds with isCacheRequest true, so load
 * results go to the pool, not to the listener.
 */
public class RewardCacheTask implements Runnable {

    public final RewardAdLoader owner;
    public final Context context;
    public final DMAdConfig config;
    /**
     * A raw List filled from the typed constructor parameter, so it holds AbstractChannel values.
     */
    public final List channels;
    public final DMRewardAdListener listener;

    public RewardCacheTask(RewardAdLoader owner,
                           Context context,
                           DMAdConfig config,
                           List<AbstractChannel> channels,
                           DMRewardAdListener listener) {
        this.owner = owner;
        this.context = context;
        this.config = config;
        this.channels = channels;
        this.listener = listener;
    }

    public void run() {
        PlatformUtils.logError("聚合SDK->激励视频->开始异步请求缓存广告");
        // The owner's own instance state is used at run time, not as it was when this task was
        // created.
        owner.requestChannelAds(context, config, channels, listener, true);
    }
}
