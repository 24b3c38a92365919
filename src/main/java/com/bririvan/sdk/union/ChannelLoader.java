package com.bririvan.sdk.union;

import android.content.Context;

import com.bririvan.sdk.infoflow.ChannelManager;
import com.bririvan.sdk.misc.PlatformUtils;
import com.bririvan.sdk.platform.base.AbstractChannel;
import com.bririvan.visionai.hash.HashCombiner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registers each channel listed in the DMChannel.json asset whose third-party SDK is present.
 */
public class ChannelLoader {

    public String channelClassTemplate = "com.bririvan.sdk.channel.${CHANNEL}.ChannelImpl";

    /**
     * Any failure reading or parsing the asset is logged and nothing is loaded. A missing
     * "channelName" key returns silently, while an empty list logs an error.
     */
    public void loadChannels(Context context) {
        try {
            InputStream open = context.getAssets().open("DMChannel.json");
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] bArr = new byte[4096];
            while (true) {
                int read = open.read(bArr, 0, 4096);
                if (read == -1) {
                    break;
                }
                byteArrayOutputStream.write(bArr, 0, read);
            }
            open.close();
            byte[] byteArray = byteArrayOutputStream.toByteArray();
            JSONObject jSONObject = new JSONObject(new String(byteArray, "utf-8"));
            if (!jSONObject.has("channelName")) {
                return;
            }
            JSONArray jSONArray = jSONObject.getJSONArray("channelName");
            if (jSONArray == null || jSONArray.length() <= 0) {
                PlatformUtils.logError("配置表中的渠道列表为空");
                return;
            }
            PlatformUtils.logDebug("配置中的渠道列表: " + jSONArray.toString());
            for (int i = 0; i < jSONArray.length(); i++) {
                // A name such as "abc" resolves to com.bririvan.sdk.channel.abc.ChannelImpl. Each
                // channel's failure is caught on its own, so the remaining channels still load.
                String string = jSONArray.getString(i);
                try {
                    // Each configured channel is expected to provide its own ChannelImpl class
                    AbstractChannel abstractChannel = (AbstractChannel) Class.forName(this.channelClassTemplate.replace("${CHANNEL}", string)).newInstance();
                    if (abstractChannel != null) {
                        // Only channels reporting their SDK as present are added.
                        if (abstractChannel.sdkExists()) {
                            PlatformUtils.logInfo("存在的三方渠道SDK: " + string);
                            ChannelManager.getInstance();
                            ChannelManager.channels.add(abstractChannel);
                        }
                    }
                } catch (Throwable th) {
                    PlatformUtils.logError(string + " 渠道获取异常 : " + th.toString());
                }
            }
        } catch (Throwable th2) {
            HashCombiner.logThrowable(th2, HashCombiner.messageBuilder("聚合渠道配置异常:"));
        }
    }
}
