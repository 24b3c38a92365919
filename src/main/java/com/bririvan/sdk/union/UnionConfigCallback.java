/*
 * Handles the union config HTTP response. It parses the protobuf bytes, checks the status code,
 * and copies the exchange and application ids and the DSP options into UnionConfigManager's static
 * fields. It then applies timeouts and records the version and time in prefs. Finally the raw
 * bytes are written to the platform config file on the shared executor, so loadLocalConfig can
 * restore them on a later start. Parse and processing errors are caught and logged; onFailed only
 * logs.
 */
package com.bririvan.sdk.union;

import android.text.TextUtils;

import com.bririvan.sdk.common.proto.Status;
import com.bririvan.sdk.common.proto.UnionConfig;
import com.bririvan.sdk.common.proto.UnionConfiguration;
import com.bririvan.sdk.helper.SdkHelper;
import com.bririvan.sdk.misc.PlatformUtils;
import com.bririvan.sdk.misc.SaveConfigTask;
import com.bririvan.sdk.net.ResponseCallback;
import com.bririvan.visionai.log.LogUtils;

import java.io.File;
import java.util.List;

public class UnionConfigCallback implements ResponseCallback {

    public final UnionConfigManager manager;

    public UnionConfigCallback(UnionConfigManager unionConfigManager) {
        this.manager = unionConfigManager;
    }

    @Override
    public void onSuccess(byte[] body) {
        try {
            UnionConfiguration.UnionConfigurationResponse response = UnionConfiguration.UnionConfigurationResponse.parseFrom(body);
            PlatformUtils.logInfo("聚合SDK配置请求完成 : " + response.toString());
            Status.StatusCode code = response.getCode();
            if (code != Status.StatusCode.OK) {
                PlatformUtils.logError("聚合SDK配置请求失败,StatusCode = " + code);
                return;
            }
            UnionConfig.UnionConfiguration unionConfiguration = response.getUnionConfiguration();
            if (unionConfiguration == null) {
                PlatformUtils.logError("聚合SDK请求到的配置(UnionConfiguration)为空");
                return;
            }
            UnionConfigManager.exchangeId = unionConfiguration.getExchangeId();
            UnionConfigManager.applicationId = unionConfiguration.getApplicationId();
            this.manager.applyConfiguration(unionConfiguration);
            List<UnionConfig.UnionDspOption> unionDspOptionList = unionConfiguration.getUnionDspOptionList();
            // An empty DSP list leaves the previous dspOptions, configVersion and stored prefs
            // untouched. The ids and timeouts above are already applied by then, and the file is
            // still saved.
            if (unionDspOptionList != null && !unionDspOptionList.isEmpty()) {
                UnionConfigManager.dspOptions = unionDspOptionList;
                String version = unionConfiguration.getVersion();
                UnionConfigManager.configVersion = version;
                // With an empty server version, the effective time is reset to 0 only when no
                // version was ever stored, so the next request reports an empty version with time
                // 0. An existing stored version and time are kept as they are.
                if (TextUtils.isEmpty(version)) {
                    PlatformUtils.logError("=======聚合SDK请求到的服务器配置版本号为空======");
                    String storedVersion = (String) PlatformUtils.getPref(UnionConfigManager.appContext, "DM_SDK_PLATFORM_CONFIG_VERSION", "");
                    if (TextUtils.isEmpty(storedVersion)) {
                        PlatformUtils.putPref(UnionConfigManager.appContext, "DM_SDK_PLATFORM_CONFIG_TIME", 0L);
                    }
                    PlatformUtils.reportLog(PlatformUtils.buildLogInfo("AndroidPlatformInfo", "聚合SDK服务器返回的配置版本号为空"), null);
                } else {
                    PlatformUtils.putPref(UnionConfigManager.appContext, "DM_SDK_PLATFORM_CONFIG_VERSION", UnionConfigManager.configVersion);
                    // The time stamped is the local wall-clock moment the response was handled;
                    // getPlatformConfigInfo sends it back as the effective time.
                    PlatformUtils.putPref(UnionConfigManager.appContext, "DM_SDK_PLATFORM_CONFIG_TIME", Long.valueOf(System.currentTimeMillis()));
                }
            } else {
                PlatformUtils.logError("聚合SDK请求到的媒体配置(UnionDspOption)为空");
            }
            // Persist the raw response so it can be loaded on the next start
            File platformConfigFile = PlatformUtils.getPlatformConfigFile(UnionConfigManager.appContext);
            // Only responses with an OK status and a configuration get this far, so only those are
            // written to the file.
            SdkHelper.getExecutorService().submit(new SaveConfigTask(platformConfigFile, body, "聚合SDK"));
        } catch (Throwable unused) {
            PlatformUtils.logError("聚合SDK配置请求成功,数据解析异常");
        }
    }

    @Override
    public void onFailed(int code, String msg) {
        LogUtils.logMessage("聚合SDK配置请求失败 : ", msg);
    }
}
