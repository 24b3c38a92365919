/*
 * Holds the shared static list of channel adapters and a singleton that initializes them and sends
 * raw-request reports. initChannels calls initChannelSdk on each channel in turn; if one channel
 * throws, the error is logged and the rest still run.
 */
package com.bririvan.sdk.infoflow;

import android.content.Context;

import com.bririvan.sdk.common.config.DMConfig;
import com.bririvan.sdk.misc.PlatformUtils;
import com.bririvan.sdk.platform.base.AbstractChannel;
import com.bririvan.visionai.log.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class ChannelManager {
    /**
     * A plain ArrayList iterated by initChannels and PermissionRequestTask; changing it during one
     * of those loops would throw ConcurrentModificationException.
     */
    public static List<AbstractChannel> channels = new ArrayList<>();

    public static ChannelManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    //渠道原始请求上报
    public final void reportTrack(Context ctx, int reqId, String slotId, String tag) {
        // Reports with the application context and with no tracker list, unlike the request and
        // bid reports made at auction time.
        PlatformUtils.submitUnionReport(ctx.getApplicationContext(), reqId,
                "https://u-sdk-track.adnetwork.example/union/rawreq", slotId, null,
                tag);
    }

    public void initChannels(Context ctx, DMConfig conf) {
        try {
            PlatformUtils.logError("======渠道->initChannelSdk()======" + channels.size());
            for (AbstractChannel channel : channels) {
                try {
                    channel.initChannelSdk(ctx, conf);
                } catch (Throwable e) {
                    PlatformUtils.logError(channel.name() + " 渠道initChannelSdk()异常 : " + e.toString());
                }
            }
        } catch (Throwable e) {
            LogUtils.logException(e, LogUtils.newBuilder("渠道initChannelSdk()异常 : "));
        }
    }

    /**
     * INSTANCE is built when getInstance first touches this holder. Class initialization runs
     * once, so every caller gets the same manager.
     */
    public static class InstanceHolder {
        public static final ChannelManager INSTANCE = new ChannelManager();
    }
}
