/*
 * Reads the asset DMChannel.json and takes its "channelName" array. For each name it reflectively
 * instantiates an AbstractChannel subclass built from channelClassTemplate. Only channels whose
 * sdkExists() returns true are added to ChannelManager.channels. A missing key returns silently
 * and an empty array returns after a log; any failure reading or parsing the file is logged, not
 * thrown.
 */
package com.bririvan.sdk.union;

import android.content.Context;

import com.bririvan.sdk.infoflow.ChannelManager;
import com.bririvan.sdk.misc.PlatformUtils;
import com.bririvan.sdk.platform.base.AbstractChannel;
import com.bririvan.visionai.log.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChannelLoader {

    /**
     * The ${CHANNEL} placeholder is replaced by each configured name; the field is public and
     * mutable, so the package pattern can be changed before loadChannels runs.
     */
    public String channelClassTemplate = "com.bririvan.sdk.channel.${CHANNEL}.ChannelImpl";

    public void loadChannels(Context context) {
        try {
            InputStream in = context.getAssets().open("DMChannel.json");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies the asset in 4096-byte chunks until read returns -1, since the asset length
            // is not known in advance.
            while (true) {
                int read = in.read(buffer, 0, 4096);
                if (read == -1) {
                    break;
                }
                out.write(buffer, 0, read);
            }
            in.close();
            byte[] bytes = out.toByteArray();
            // The file must be UTF-8 JSON with an object at the top level; an array or malformed
            // text throws and is caught by the outer handler.
            JSONObject json = new JSONObject(new String(bytes, "utf-8"));
            if (!json.has("channelName")) {
                return;
            }
            JSONArray channelNames = json.getJSONArray("channelName");
            if (channelNames == null || channelNames.length() <= 0) {
                PlatformUtils.logError("配置表中的渠道列表为空");
                return;
            }
            PlatformUtils.logDebug("配置中的渠道列表: " + channelNames.toString());
            for (int i = 0; i < channelNames.length(); i++) {
                // A name such as "abc" resolves to com.bririvan.sdk.channel.abc.ChannelImpl. Each
                // channel's failure is caught on its own, so the remaining channels still load.
                String channelName = channelNames.getString(i);
                try {
                    // Each configured channel is expected to provide its own ChannelImpl class
                    AbstractChannel channel = (AbstractChannel) Class.forName(this.channelClassTemplate.replace("${CHANNEL}", channelName)).newInstance();
                    if (channel != null) {
                        if (channel.sdkExists()) {
                            PlatformUtils.logInfo("存在的三方渠道SDK: " + channelName);
                            // getInstance is called before the static list is used; its return
                            // value is discarded.
                            ChannelManager.getInstance();
                            ChannelManager.channels.add(channel);
                        }
                    }
                } catch (Throwable th) {
                    PlatformUtils.logError(channelName + " 渠道获取异常 : " + th.toString());
                }
            }
        } catch (Throwable th) {
            LogUtils.logException(th, LogUtils.newBuilder("聚合渠道配置异常:"));
        }
    }
}
