package com.bririvan.sdk.infoflow;

import android.content.Context;

import com.bririvan.sdk.common.config.DMAdConfig;
import com.bririvan.sdk.misc.PlatformUtils;
import com.bririvan.sdk.platform.interfaces.ad.DMLoadTemplateAdListener;

import java.util.List;

/**
 * Refills the shared interstitial pool by running a cache-mode bid round on the given loader.
 */
public class CacheLoadTask implements Runnable {
    private final InteractionAdLoader loader;
    private final Context context;
    private final DMAdConfig config;
    private final List channels;
    private final DMLoadTemplateAdListener listener;

    public CacheLoadTask(final InteractionAdLoader loader, final Context context, final DMAdConfig config,
                         final List channels, final DMLoadTemplateAdListener listener) {
        this.loader = loader;
        this.context = context;
        this.config = config;
        this.channels = channels;
        this.listener = listener;
    }

    @Override
    public void run() {
        PlatformUtils.logError("===========\u63d2\u5c4f->\u5f00\u59cb\u5f02\u6b65\u8bf7\u6c42\u7f13\u5b58\u5e7f\u544a===========");
        // The listener is passed along but is never called in cache mode. The loader is one of its
        // own, so this round leaves the served round's fields alone.
        loader.requestAds(context, config, channels, listener, true);
    }
}
