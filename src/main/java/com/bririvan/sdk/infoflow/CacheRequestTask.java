/*
 * Background job that refills the feed-ad cache: when run on an executor, it starts a full channel
 * request on the given loader with the cache flag set, so the result goes to the shared pool
 * instead of to a listener.
 */
package com.bririvan.sdk.infoflow;

import android.content.Context;

import com.bririvan.sdk.common.config.DMAdConfig;
import com.bririvan.sdk.misc.PlatformUtils;
import com.bririvan.sdk.platform.interfaces.ad.DMLoadTemplateAdListener;

import java.util.List;

public class CacheRequestTask implements Runnable {

    public final InfoFlowAdLoader owner;
    public final Context context;
    public final DMAdConfig config;
    public final List channels;
    public final DMLoadTemplateAdListener listener;

    public CacheRequestTask(InfoFlowAdLoader owner, Context context, DMAdConfig config,
                            List channels,
                            DMLoadTemplateAdListener listener) {
        this.owner = owner;
        this.context = context;
        this.config = config;
        this.channels = channels;
        this.listener = listener;
    }

    @Override
    public void run() {
        PlatformUtils.logError("===========信息流->开始异步请求缓存广告===========");
        // Passing true sends the round's outcome to cacheBestBid and the pool; the listener is not
        // called on this path.
        owner.requestAds(context, config, channels, listener, true);
    }
}
