/*
 * Runs a banner request in cache mode: when run, it calls requestBanner on its loader with the
 * async flag set. The auction result then goes into the shared banner cache rather than to the
 * listener.
 */
package com.bririvan.sdk.infoflow;

import android.content.Context;

import com.bririvan.sdk.common.config.DMAdConfig;
import com.bririvan.sdk.misc.PlatformUtils;
import com.bririvan.sdk.platform.interfaces.ad.DMLoadTemplateAdListener;

import java.util.List;

public class BannerCacheTask implements Runnable {
    public final BannerLoader loader;
    public final Context context;
    public final DMAdConfig config;
    public final List channels;
    public final DMLoadTemplateAdListener listener;

    public BannerCacheTask(BannerLoader loader, Context context, DMAdConfig config, List channels, DMLoadTemplateAdListener listener) {
        this.loader = loader;
        this.context = context;
        this.config = config;
        this.channels = channels;
        this.listener = listener;
    }

    @Override
    public void run() {
        PlatformUtils.logError("===========Banner->开始异步请求缓存广告===========");
        // Passing true here is what selects the cache branch inside the auction task.
        loader.requestBanner(context, config, channels, listener, true);
    }
}
