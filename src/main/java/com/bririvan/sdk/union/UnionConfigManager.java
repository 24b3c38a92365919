/*
 * Fetches and applies the union SDK configuration. loadLocalConfig sets appContext and applies any
 * saved response file. sendConfigRequest builds a protobuf request from device, app and
 * current-config details and posts it, and UnionConfigCallback handles the reply. RefreshTask runs
 * one round and sets refreshTaskStarted, after which restartRefreshTask can replace the scheduled
 * pool with a fixed-rate repeat. Config values live in static fields read elsewhere, and
 * applyConfiguration pushes timeouts into TimeoutConfig.
 */
package com.bririvan.sdk.union;

import android.content.Context;

import com.bririvan.sdk.common.proto.UnionConfig;
import com.bririvan.sdk.common.proto.UnionConfiguration;
import com.bririvan.sdk.common.utils.DeviceUtils;
import com.bririvan.sdk.config.SdkConfig;
import com.bririvan.sdk.device.Constants;
import com.bririvan.sdk.helper.ConfigRequester;
import com.bririvan.sdk.helper.SdkHelper;
import com.bririvan.sdk.misc.PlatformUtils;
import com.bririvan.sdk.net.HttpRequester;
import com.bririvan.sdk.timeout.TimeoutConfig;
import com.bririvan.visionai.log.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class UnionConfigManager {

    /**
     * Set by loadLocalConfig; sendConfigRequest and UnionConfigCallback read prefs and files
     * through it.
     */
    public static Context appContext;

    public static int exchangeId;

    public static int applicationId;

    /**
     * Replaced only by a non-empty list, so an empty list from the server or the file keeps the
     * previous options.
     */
    public static List<UnionConfig.UnionDspOption> dspOptions;

    /**
     * Last server version held in memory, possibly an empty string;
     * SdkHelper.getPlatformConfigInfo uses it when prefs hold no version.
     */
    public static String configVersion;

    /**
     * Becomes true after a RefreshTask round completes; restartRefreshTask does nothing until
     * then.
     */
    public static boolean refreshTaskStarted;

    public static class InstanceHolder {

        public static final UnionConfigManager INSTANCE = new UnionConfigManager();
    }

    /**
     * With no appContext, the context is taken from SdkConfig and the local file reloaded, which
     * sets appContext. If no context exists at all, nothing is sent. Errors are logged, never
     * thrown.
     */
    public static void sendConfigRequest(UnionConfigManager unionConfigManager) {
        try {
            if (appContext == null) {
                // Try to recover the context from the SDK core and reload the local config
                Context context = SdkConfig.getInstance().context;
                PlatformUtils.logError("聚合SDK发送配置请求,Context为空: " + (context == null));
                if (context == null) {
                    return;
                }
                PlatformUtils.logError("聚合SDK发送配置请求,Context重新获取,开始重新初始化");
                // loadLocalConfig sets appContext first, so the rest of this method runs with a
                // non-null context even if the local file is missing.
                unionConfigManager.loadLocalConfig(context);
            }
            // One timestamp feeds both the formatted requestTime and the numeric requestTimeTs, so
            // the two always agree.
            Long requestTime = System.currentTimeMillis();
            String formatTime = PlatformUtils.formatTime(requestTime.longValue());
            UnionConfiguration.UnionConfigurationRequest.Builder newBuilder = UnionConfiguration.UnionConfigurationRequest.newBuilder();
            newBuilder.setSdkVersion(SdkConfig.getInstance().sdkVersion);
            newBuilder.setIsDebug(SdkConfig.getInstance().debug);
            newBuilder.setBootUid(PlatformUtils.getStartId(appContext));
            newBuilder.setRequestId(UUID.randomUUID().toString());
            newBuilder.setDevice(DeviceUtils.getInstance().getDeviceInfo());
            newBuilder.setApp(SdkHelper.getAppInfo(appContext));
            // Reports which platform config version the client holds and since when; on a first
            // request with nothing stored, this is an empty version with time 0.
            newBuilder.setConfigEffectiveInfo(SdkHelper.getPlatformConfigInfo(appContext));
            newBuilder.setRequestTime(formatTime);
            newBuilder.setRequestTimeTs(requestTime);
            PlatformUtils.logDebug("聚合SDK配置请求参数 : " + newBuilder);
            UnionConfiguration.UnionConfigurationRequest request = newBuilder.build();
            // The callback gets this same manager and calls applyConfiguration on it on success.
            HttpRequester.InstanceHolder.instance.post("https://config-api.example/unionconfig", request.toByteArray(), new UnionConfigCallback(unionConfigManager));
        } catch (Throwable th) {
            LogUtils.logException("聚合SDK配置请求异常 : ", th);
        }
    }

    /**
     * Returns its argument unchanged.
     */
    public static boolean setRefreshTaskStarted(boolean started) {
        refreshTaskStarted = started;
        return started;
    }

    public void restartRefreshTask() {
        try {
            // The shared scheduled pool is shut down first, which also cancels any other task on
            // it. The new pool then runs the combined refresh at once (delay 0) and again every
            // Constants.configRefreshInterval milliseconds.
            if (refreshTaskStarted) {
                SdkHelper.shutdownScheduledExecutor();
                PlatformUtils.logInfo("===应用切到前台,重启聚合SDK配置定时任务===");
                SdkHelper.getScheduledExecutor().scheduleAtFixedRate(new Runnable() {
                    @Override
                    public void run() {
                        UnionConfigManager.sendConfigRequest(UnionConfigManager.this);
                        ConfigRequester.Holder.instance.requestConfig();
                    }
                }, 0L, Constants.configRefreshInterval, TimeUnit.MILLISECONDS);
            }
        } catch (Throwable th) {
            LogUtils.logException("聚合SDK配置任务重启异常 : ", th);
        }
    }

    public void loadLocalConfig(Context context) {
        // Set before anything can fail, so a missing or unreadable file still leaves the context
        // in place for later requests.
        appContext = context;
        try {
            File platformConfigFile = PlatformUtils.getPlatformConfigFile(context);
            if (!platformConfigFile.exists()) {
                PlatformUtils.logError("聚合SDK本地配置文件不存在");
                return;
            }
            UnionConfiguration.UnionConfigurationResponse response;
            // try-with-resources closes the stream even when parsing throws; that exception is
            // then logged by the outer catch.
            try (FileInputStream in = new FileInputStream(platformConfigFile)) {
                response = UnionConfiguration.UnionConfigurationResponse.parseFrom(in);
            }
            if (response == null) {
                return;
            }
            UnionConfig.UnionConfiguration unionConfiguration = response.getUnionConfiguration();
            if (unionConfiguration == null) {
                return;
            }
            PlatformUtils.logInfo("聚合SDK本地配置文件内容 : " + unionConfiguration.toString());
            exchangeId = unionConfiguration.getExchangeId();
            applicationId = unionConfiguration.getApplicationId();
            List<UnionConfig.UnionDspOption> unionDspOptionList = unionConfiguration.getUnionDspOptionList();
            if (unionDspOptionList != null && !unionDspOptionList.isEmpty()) {
                dspOptions = unionDspOptionList;
            }
            // Applied through the singleton rather than this instance, so the same timeouts result
            // whichever instance calls loadLocalConfig.
            InstanceHolder.INSTANCE.applyConfiguration(unionConfiguration);
        } catch (Throwable th) {
            PlatformUtils.logError("读取聚合SDK本地配置异常 : " + th.toString());
        }
    }

    /** Applies the cache validity and per-format request timeouts; non-positive values are ignored. */
    public void applyConfiguration(UnionConfig.UnionConfiguration unionConfiguration) {
        // A positive value such as 30000 replaces TimeoutConfig.cacheExpireMillis, while 0 from an
        // unset protobuf field keeps the current value; the timeouts below follow the same rule.
        int cacheValidity = unionConfiguration.getCacheValidity();
        if (cacheValidity > 0) {
            TimeoutConfig.cacheExpireMillis = cacheValidity;
        }
        int splashReqTimeout = unionConfiguration.getSplashReqTimeout();
        int feedReqTimeout = unionConfiguration.getFeedReqTimeout();
        int bannerReqTimeout = unionConfiguration.getBannerReqTimeout();
        int interactionReqTimeout = unionConfiguration.getInteractionReqTimeout();
        int rewardVideoReqTimeout = unionConfiguration.getRewardVideoReqTimeout();
        if (splashReqTimeout > 0) {
            TimeoutConfig.splashTimeout = splashReqTimeout;
        }
        if (feedReqTimeout > 0) {
            TimeoutConfig.feedTimeout = feedReqTimeout;
        }
        if (bannerReqTimeout > 0) {
            TimeoutConfig.bannerTimeout = bannerReqTimeout;
        }
        if (interactionReqTimeout > 0) {
            TimeoutConfig.interactionTimeout = interactionReqTimeout;
        }
        if (rewardVideoReqTimeout > 0) {
            TimeoutConfig.rewardVideoTimeout = rewardVideoReqTimeout;
        }
    }
}
