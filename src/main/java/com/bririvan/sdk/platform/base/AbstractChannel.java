/*
 * Defines the contract every ad channel implements: its id, whether its SDK is present, how to
 * start that SDK and how to load each ad type, with results going through the request or load
 * listener. Banner loading and permission requests have default bodies, so a channel overrides
 * them only when it supports them. The channel name comes from the concrete class's package. The
 * channel settings are read from shared UnionConfigManager state rather than held by each channel.
 */
package com.bririvan.sdk.platform.base;

import android.app.Activity;
import android.content.Context;

import com.bririvan.sdk.common.config.DMAdConfig;
import com.bririvan.sdk.common.config.DMConfig;
import com.bririvan.sdk.common.proto.UnionConfig;
import com.bririvan.sdk.platform.interfaces.channel.ChannelAdLoadListener;
import com.bririvan.sdk.platform.interfaces.channel.ChannelAdRequestListener;
import com.bririvan.sdk.union.UnionConfigManager;

import java.util.List;

/**
 * One ad channel. ChannelLoader creates each as com.bririvan.sdk.channel.NAME.ChannelImpl, and
 * NAME ("domob", "kuaishou") is the channel's name.
 */
public abstract class AbstractChannel {

    /**
     * The channel's UnionConfig.UnionDspId number.
     */
    public abstract int getDspId();

    /**
     * False when the channel's own SDK is missing from the app.
     */
    public abstract boolean sdkExists();

    public abstract void initChannelSdk(Context context, DMConfig dmConfig);

    public abstract void loadChannelFeedAd(Context context, DMAdConfig dmAdConfig, ChannelAdRequestListener listener);

    /**
     * A channel without banner ads cancels the request at once, so the auction does not wait for
     * it.
     */
    public void loadChannelBannerAd(Context context, DMAdConfig dmAdConfig, ChannelAdRequestListener listener) {
        if (listener != null) {
            // The message starts with name(), e.g. "domob渠道不支持Banner广告"; with a null listener the
            // request just ends without any callback.
            listener.onCancel(name() + "渠道不支持Banner广告");
        }
    }

    public abstract void loadChannelInteractionAd(Context context, DMAdConfig dmAdConfig, ChannelAdRequestListener listener);

    public abstract void loadChannelRewardVideoAd(Context context, DMAdConfig dmAdConfig, ChannelAdLoadListener listener);

    public abstract void loadChannelSplashAd(Context context, DMAdConfig dmAdConfig, ChannelAdLoadListener listener);

    /**
     * Asks for the runtime permissions the channel uses. A channel without any does nothing.
     */
    public void requestPermissions(Activity activity) {
    }

    /**
     * The last segment of the implementing class's package, e.g. "domob".
     */
    public String name() {
        String packageName = getClass().getName();
        // For com.bririvan.sdk.channel.domob.ChannelImpl this cuts off ".ChannelImpl", and the
        // next line keeps what follows the last remaining dot, "domob".
        packageName = packageName.substring(0, packageName.lastIndexOf('.'));
        return packageName.substring(packageName.lastIndexOf('.') + 1);
    }

    /**
     * The channel settings of the current union config, or null before any config is loaded.
     */
    public List<UnionConfig.UnionDspOption> getConfigList() {
        // Every channel returns the same shared list; nothing here narrows it to this channel's
        // getDspId().
        return UnionConfigManager.dspOptions;
    }
}
