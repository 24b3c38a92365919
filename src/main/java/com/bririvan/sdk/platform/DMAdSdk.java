/*
 * Acts as the single entry point of the ad SDK. init applies the provider's environment switches,
 * then sets up crash handling, channels, local and remote config, device info, a periodic config
 * refresh and an upload of any saved error log. Each template load method then reports a request
 * event and passes the request to a loader for its ad type, together with the shared
 * ChannelManager.channels list. All state lives in the one instance returned by getInstance, where
 * the initialized flag records whether init reached its end. The load methods do not check that
 * flag, and they send synchronous throws to the caller's listener instead of rethrowing them.
 */
package com.bririvan.sdk.platform;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.bririvan.sdk.ad.NativeRenderAd;
import com.bririvan.sdk.ad.NativeRenderCallback;
import com.bririvan.sdk.click.AdActionUtils;
import com.bririvan.sdk.click.ImpressionProvider;
import com.bririvan.sdk.common.code.ErrorResult;
import com.bririvan.sdk.common.config.DMAdConfig;
import com.bririvan.sdk.common.config.DMConfig;
import com.bririvan.sdk.common.interfaces.ConfigInterface;
import com.bririvan.sdk.common.proto.DMAdsApi;
import com.bririvan.sdk.common.utils.DeviceUtils;
import com.bririvan.sdk.config.SdkConfig;
import com.bririvan.sdk.device.Constants;
import com.bririvan.sdk.env.EnvironmentMode;
import com.bririvan.sdk.helper.ConfigRequester;
import com.bririvan.sdk.helper.SdkHelper;
import com.bririvan.sdk.infoflow.AppMonitor;
import com.bririvan.sdk.infoflow.BannerLoader;
import com.bririvan.sdk.infoflow.ChannelManager;
import com.bririvan.sdk.infoflow.InfoFlowAdLoader;
import com.bririvan.sdk.infoflow.InteractionAdLoader;
import com.bririvan.sdk.infoflow.PermissionRequestTask;
import com.bririvan.sdk.infoflow.RewardAdLoader;
import com.bririvan.sdk.infoflow.SplashAdLoader;
import com.bririvan.sdk.misc.ErrorLogUploadTask;
import com.bririvan.sdk.misc.PlatformUtils;
import com.bririvan.sdk.platform.interfaces.PlatformAdTemplate;
import com.bririvan.sdk.platform.interfaces.ad.DMLoadTemplateAdListener;
import com.bririvan.sdk.platform.interfaces.ad.DMRewardAdListener;
import com.bririvan.sdk.platform.interfaces.ad.DMSplashAdListener;
import com.bririvan.sdk.platform.interfaces.nativead.DMLoadNativeAdListener;
import com.bririvan.sdk.platform.utils.OpenUtils;
import com.bririvan.sdk.provider.ProviderHolder;
import com.bririvan.sdk.union.ChannelLoader;
import com.bririvan.sdk.union.ContextSwitchClient;
import com.bririvan.sdk.union.RefreshTask;
import com.bririvan.sdk.union.UnionConfigManager;
import com.bririvan.visionai.log.LogUtils;

import java.io.File;
import java.util.UUID;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Because the only instance is the one held by Holder, the initialized and refreshTask fields act
 * as process-wide state for the SDK.
 */
public class DMAdSdk implements PlatformAdTemplate {

    /**
     * Returns the SdkConfig singleton as a ConfigInterface, and needs neither getInstance nor a
     * prior init.
     */
    public static ConfigInterface config() {
        return SdkConfig.getInstance();
    }

    /**
     * Becomes true only as the last step of init, after every earlier step has returned normally.
     * Any throwable in init resets it to false, so a later init call runs the whole sequence
     * again.
     */
    public boolean initialized = false;

    /**
     * The periodic config refresh, scheduled by the first init that gets that far; a repeated
     * init after a failure schedules no second one.
     */
    public ScheduledFuture<?> refreshTask;

    /**
     * Holder is a static nested class, so its INSTANCE is created once, safely across threads, the
     * first time the class is touched.
     */
    public static PlatformAdTemplate getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    public void init(final Context context, final DMConfig dmConfig) {
        try {
            // Once init has succeeded, later calls only log and return, so a DMConfig passed to a
            // later call has no effect.
            if (isInitSuccess()) {
                AdActionUtils.logError("SDK已经初始化,不需要重复初始化");
                return;
            }
            // The steps below receive the application context rather than the passed one, so the
            // singletons and scheduled tasks they feed are not handed an Activity.
            final Context applicationContext = context.getApplicationContext();
            SdkConfig.context = context.getApplicationContext();
            // The bundle is optional. When it is null, the log, debug and mode settings on the
            // core keep whatever values they already had.
            final Bundle queryContextSwitch = ContextSwitchClient.queryContextSwitch(applicationContext);
            if (null != queryContextSwitch) {
                //日志开关
                final boolean logSwitch = queryContextSwitch.getBoolean("DM_SDK_PROVIDER_LOG_SWITCH", false);
                //mode开关
                final int modeSwitch = queryContextSwitch.getInt("DM_SDK_PROVIDER_MODE_SWITCH", 0);
                SdkHelper.getSdkCore().setShowLog(logSwitch);
                // Debug is on for every mode value except RELEASE's. When the key is missing, the
                // default 0 is compared against RELEASE's value in the same way.
                SdkHelper.getSdkCore().setDebug((modeSwitch != EnvironmentMode.RELEASE.getValue()));
                SdkHelper.getSdkCore().setModeCode(modeSwitch);
                PlatformUtils.logInfo("内容提供者环境 : " + EnvironmentMode.fromValue(modeSwitch).getName() + " ,日志开关 : " + logSwitch);
            }
            AppMonitor.registerCrashHandler(applicationContext);
            // Each init attempt writes a new random UUID, so a retry after a failure replaces the
            // start id left by the failed attempt.
            PlatformUtils.putPref(applicationContext, "DM_SDK_PLATFORM_START_ID", UUID.randomUUID().toString());
            // A null DMConfig is replaced by a default-built one and logged, so initChannels below
            // is never given null.
            final DMConfig sdkConfig = dmConfig != null ? dmConfig : new DMConfig();
            if (null == dmConfig) {
                PlatformUtils.logError("用户未设置DMConfig");
            }
            //初始化渠道加载器
            new ChannelLoader().loadChannels(applicationContext);
            // The same manager that just loaded the local config is the one handed to RefreshTask
            // below.
            final UnionConfigManager unionConfigManager = UnionConfigManager.InstanceHolder.INSTANCE;
            unionConfigManager.loadLocalConfig(applicationContext);
            final ConfigRequester configHelper = ConfigRequester.Holder.instance;
            configHelper.initialize(applicationContext);
            //DeviceUtils对象初始化
            DeviceUtils.getInstance().init(applicationContext);
            //启动子线程执行聚合SDK请求配置定时任务
            try {
                // The task first runs with no delay and then repeats every
                // Constants.CONFIG_REQUEST_INTERVAL milliseconds at a fixed rate.
                if (refreshTask == null) {
                    refreshTask = SdkHelper.getScheduledExecutor().scheduleAtFixedRate(
                            new RefreshTask(unionConfigManager), 0,
                            Constants.CONFIG_REQUEST_INTERVAL, TimeUnit.MILLISECONDS);
                }
            } catch (Throwable throwable) {
                // This inner catch logs a scheduling failure and swallows it, so init can still
                // finish and set initialized to true with no refresh task running.
                PlatformUtils.logError("启动聚合SDK配置定时请求任务异常 : " + throwable);
            }
            final ChannelManager channelManager = ChannelManager.getInstance();
            channelManager.initChannels(applicationContext, sdkConfig);
            final File errorFile = PlatformUtils.getErrorLogFile(applicationContext);
            // A leftover error log file is uploaded on a background executor, and init continues
            // without waiting for the upload.
            if (errorFile.exists()) {
                SdkHelper.getExecutorService().submit(
                        new ErrorLogUploadTask(errorFile));
            }
            initialized = true;
        } catch (Throwable throwable) {
            initialized = false;
            AdActionUtils.logError("多盟SDK初始化异常 : " + throwable);
        }
    }

    @Override
    public boolean isInitSuccess() {
        return initialized;
    }

    @Override
    public void loadBannerAdTemplate(final Context context, final DMAdConfig dmAdConfig, final DMLoadTemplateAdListener dmAdListener) {
        final ChannelManager channelManager = ChannelManager.getInstance();
        // With a null context the call does nothing: no track report, no load and no listener
        // callback.
        if (context != null) {
            try {
                // dmAdConfig is dereferenced here, so a null config ends up in the catch and is
                // reported through onFailed.
                channelManager.reportTrack(context, 40001, dmAdConfig.getCodeId(), "上报-请求Banner广告事件->");
                new BannerLoader().loadBanner(context, dmAdConfig, ChannelManager.channels, dmAdListener);
                if (context instanceof Activity) {
                    // Reached only if load returned without throwing. Starts the foreground tracking
                    // on the Activity's application as well.
                    AppMonitor.registerLifecycle(((Activity) context).getApplication());
                }
            } catch (Throwable throwable) {
                // Only exceptions thrown synchronously from the report, the load or the lifecycle
                // registration reach this point. With a null listener they are dropped without any
                // logging.
                if (dmAdListener != null) {
                    dmAdListener.onFailed(ErrorResult.failed(),
                            LogUtils.newBuilder("Banner广告请求异常 : ").append(throwable.toString()).toString());
                }
            }
        }
    }

    @Override
    public void loadFeedAdTemplate(final Context context, final DMAdConfig dmAdConfig, final DMLoadTemplateAdListener dmAdListener) {
        final ChannelManager channelManager = ChannelManager.getInstance();
        if (context != null) {
            try {
                // Same sequence as the banner path, but the feed request is reported with event
                // code 20005.
                channelManager.reportTrack(context, 20005, dmAdConfig.getCodeId(), "上报-请求信息流广告事件->");
                new InfoFlowAdLoader().loadTemplateAd(context, dmAdConfig, ChannelManager.channels, dmAdListener);
                if (context instanceof Activity) {
                    // As with banners, this runs only after the loader returned without a throw.
                    AppMonitor.registerLifecycle(((Activity) context).getApplication());
                }
            } catch (Throwable throwable) {
                if (dmAdListener != null) {
                    dmAdListener.onFailed(ErrorResult.failed(),
                            LogUtils.newBuilder("信息流广告请求异常 : ").append(throwable.toString()).toString());
                }
            }
        }
    }

    @Override
    public void loadFeedNativeAd(final Context context, final DMAdConfig dmAdConfig, final DMLoadNativeAdListener dmAdListener) {
        final ProviderHolder providerHolder = ProviderHolder.Holder.INSTANCE;
        // Unlike the template loaders, this path sends no track report and has no try block, so
        // any throw reaches the caller directly.
        final NativeRenderAd nativeAd = new NativeRenderAd(context, dmAdConfig);
        final DMAdsApi.RTBAdsRequest.Impression impression =
                ImpressionProvider.Holder.INSTANCE.createImpression(nativeAd.config.getCodeId());
        // Results come back through NativeRenderCallback, which holds both the ad and the caller's
        // listener.
        nativeAd.requestAd(nativeAd.context, impression, nativeAd.config.getRequestId(),
                new NativeRenderCallback(nativeAd, dmAdListener));
    }

    @Override
    public void loadInteractionAdTemplate(final Context context, final DMAdConfig dmAdConfig, final DMLoadTemplateAdListener dmAdListener) {
        final ChannelManager channelManager = ChannelManager.getInstance();
        if (context != null) {
            try {
                // Interstitial requests follow the same report, load and register sequence, using
                // event code 50001.
                channelManager.reportTrack(context, 50001, dmAdConfig.getCodeId(), "上报-请求插屏广告事件->");
                new InteractionAdLoader().loadTemplateAd(context, dmAdConfig, ChannelManager.channels, dmAdListener);
                if (context instanceof Activity) {
                    AppMonitor.registerLifecycle(((Activity) context).getApplication());
                }
            } catch (Throwable throwable) {
                if (dmAdListener != null) {
                    dmAdListener.onFailed(ErrorResult.failed(),
                            LogUtils.newBuilder("插屏广告请求异常 : ").append(throwable.toString()).toString());
                }
            }
        }
    }

    @Override
    public void loadRewardVideoAdTemplate(final Context context, final DMAdConfig dmAdConfig, final DMRewardAdListener dmAdListener) {
        final ChannelManager channelManager = ChannelManager.getInstance();
        if (context != null) {
            try {
                //竖屏与横屏上报不同的事件码
                final int eventCode = OpenUtils.isVertical(context) ? 10002 : 70001;
                channelManager.reportTrack(context, eventCode, dmAdConfig.getCodeId(), "上报-请求激励视频广告事件->");
                new RewardAdLoader().loadAd(context, dmAdConfig, ChannelManager.channels, dmAdListener);
                if (context instanceof Activity) {
                    AppMonitor.registerLifecycle(((Activity) context).getApplication());
                }
            } catch (Throwable throwable) {
                if (dmAdListener != null) {
                    // Reward and splash listeners receive errors through onLoadFail rather than
                    // onFailed, with the same ErrorResult.failed() code.
                    dmAdListener.onLoadFail(ErrorResult.failed(),
                            LogUtils.newBuilder("激励视频广告请求异常 : ").append(throwable.toString()).toString());
                }
            }
        }
    }

    @Override
    public void loadSplashAdTemplate(final Context context, final DMAdConfig dmAdConfig, final DMSplashAdListener dmAdListener) {
        final ChannelManager channelManager = ChannelManager.getInstance();
        if (context != null) {
            try {
                // Splash requests are reported with event code 60002 before SplashAdLoader.load is
                // called.
                channelManager.reportTrack(context, 60002, dmAdConfig.getCodeId(), "上报-请求开屏广告事件->");
                new SplashAdLoader().load(context, dmAdConfig, ChannelManager.channels, dmAdListener);
                if (context instanceof Activity) {
                    AppMonitor.registerLifecycle(((Activity) context).getApplication());
                }
            } catch (Throwable throwable) {
                if (dmAdListener != null) {
                    dmAdListener.onLoadFail(ErrorResult.failed(),
                            LogUtils.newBuilder("开屏广告请求异常 : ").append(throwable.toString()).toString());
                }
            }
        }
    }

    @Override
    public void requestPermissions(final Activity activity) {
        final ChannelManager channelManager = ChannelManager.getInstance();
        try {
            PlatformUtils.logError("======渠道->requestPermissions()======");
            // With a null activity only the log line above is written.
            if (activity != null) {
                // runOnUiThread runs the task at once when already on the UI thread and otherwise
                // posts it, in which case this method can return before the task runs.
                activity.runOnUiThread(new PermissionRequestTask(channelManager, activity));
            }
        } catch (Throwable throwable) {
            // This catches throws from the logging or the posting, and from the task itself only
            // when it ran at once on the UI thread.
            LogUtils.logException(throwable, LogUtils.newBuilder("渠道requestPermissions()异常 : "));
        }
    }

    /**
     * 内部静态类
     */
    public static class Holder {

        /**
         * Created eagerly when Holder is initialized, which normally happens on the first
         * getInstance call.
         */
        public static final DMAdSdk INSTANCE = new DMAdSdk();
    }
}
