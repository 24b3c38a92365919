/*
 * Connects KsAdSDK to the platform's channel layer. initChannelSdk keeps the DMConfig statically
 * and takes this channel's app id and zone list from the platform config. It then starts KsAdSDK,
 * whose callbacks set the static initialized flag. Each load method rereads those options and
 * cancels through the listener when the options are empty or the SDK is not initialized; in the
 * second case it also retries init, so a later request can succeed. Otherwise it builds a
 * ChannelAdTracker with a template id and the mapped channel code id and hands it to a per-format
 * loader. Exceptions reach the listener as a cancel and are not rethrown.
 */
package com.bririvan.sdk.channel.kuaishou;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import com.bririvan.sdk.ads.FeedAdChannel;
import com.bririvan.sdk.ads.InterstitialAdHolder;
import com.bririvan.sdk.ads.RewardVideoAdHolder;
import com.bririvan.sdk.ads.SplashAdChannel;
import com.bririvan.sdk.common.config.DMAdConfig;
import com.bririvan.sdk.common.config.DMConfig;
import com.bririvan.sdk.common.config.PermissionConfig;
import com.bririvan.sdk.common.proto.UnionConfig;
import com.bririvan.sdk.helper.HeartbeatTask;
import com.bririvan.sdk.platform.base.AbstractChannel;
import com.bririvan.sdk.platform.bean.ChannelAdTracker;
import com.bririvan.sdk.platform.interfaces.channel.ChannelAdLoadListener;
import com.bririvan.sdk.platform.interfaces.channel.ChannelAdRequestListener;
import com.bririvan.sdk.platform.utils.OpenUtils;
import com.bririvan.sdk.click.AdActionUtils;
import com.bririvan.visionai.log.LogUtils;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsCustomController;
import com.kwad.sdk.api.KsInitCallback;
import com.kwad.sdk.api.SdkConfig;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ChannelImpl extends AbstractChannel {
    /**
     * Static so that initKsSdk, called from any instance, can read the configuration stored by
     * initChannelSdk; initKsSdk does nothing while it is null.
     */
    public static DMConfig dmConfig;
    /**
     * Zone entries for this dsp, replaced by loadDspOptions on each init and load call.
     */
    public List<UnionConfig.UnionZoneOption> zoneOptions; // 广告位配置
    public String appId = ""; // 媒体id
    /**
     * Shared by all instances. It is false until the KsAdSDK init callback reports success and
     * goes back to false on a failure callback.
     */
    public static boolean initialized; //渠道SDK是否初始化成功

    /**
     * Returns the value just stored; the init callbacks call it to update the flag.
     */
    public static boolean setInitialized(boolean initialized) {
        ChannelImpl.initialized = initialized;
        return initialized;
    }

    @Override
    public int getDspId() {
        return UnionConfig.UnionDspId.UNION_KUAISHOU.getNumber();
    }

    @Override
    public boolean sdkExists() {
        try {
            // Loading the class by name tells whether KsAdSDK is on the classpath; catching
            // Throwable also covers linkage errors, not just ClassNotFoundException.
            Class.forName("com.kwad.sdk.api.KsAdSDK");
            return true;
        } catch (Throwable ignore) {
            return false;
        }
    }

    @Override
    public void initChannelSdk(Context context, DMConfig domobConfig) {
        try {
            dmConfig = domobConfig;
            // Options must be loaded before initKsSdk, which returns without initializing while
            // appId is empty.
            loadDspOptions();
            initKsSdk(context);
            PermissionConfig permissionConfig = domobConfig.getPermissionConfig();
            // Both personalized and programmatic recommendation follow the single
            // isUsePersonalRecommend flag.
            KsAdSDK.setPersonalRecommend(permissionConfig.isUsePersonalRecommend());
            KsAdSDK.setProgrammaticRecommend(permissionConfig.isUsePersonalRecommend());
        } catch (Throwable e) {
            AdActionUtils.logChannelError(LogUtils.newBuilder("初始化异常 : ").append(e.toString()).toString());
        }
    }

    @Override
    public void loadChannelFeedAd(Context context, DMAdConfig dmAdConfig, ChannelAdRequestListener channelAdRequestListener) {
        try {
            loadDspOptions();
            // The request stops unless an app id and at least one zone were found for this dsp in
            // the platform config.
            if (TextUtils.isEmpty(appId) || zoneOptions == null || zoneOptions.isEmpty()) {
                if (channelAdRequestListener != null) {
                    channelAdRequestListener.onCancel("渠道参数配置获取为空");
                }
                return;
            }
            //防止渠道初始化失败导致的错误
            Context applicationContext = context.getApplicationContext();
            // When the SDK is not ready the request is cancelled rather than queued, and init is
            // started again; because init reports through callbacks, a later request may find the
            // flag set.
            if (!initialized) {
                if (channelAdRequestListener != null) {
                    channelAdRequestListener.onCancel("渠道未初始化成功");
                }
                initKsSdk(applicationContext);
                return;
            }
            ChannelAdTracker tracker = new ChannelAdTracker();
            // Each format sets its own template id on the tracker before fillTracker maps the
            // platform code id to a channel code id.
            tracker.setTemplateId(20005);
            fillTracker(tracker, dmAdConfig.getCodeId(), "请求信息流广告->");
            // An empty channel code id means no zone matched the requested code id, so there is
            // nothing to ask KsAdSDK for.
            if (!TextUtils.isEmpty(tracker.getChannelCodeId())) {
                //加载快手广告
                FeedAdChannel feedAdChannel = new FeedAdChannel();
                feedAdChannel.requestFeedAd(applicationContext, tracker, dmAdConfig, channelAdRequestListener);
            } else {
                if (channelAdRequestListener != null) {
                    channelAdRequestListener.onCancel("广告位错误或获取失败,无法请求广告");
                }
            }
        } catch (Throwable e) {
            // Any Throwable during the request is turned into a cancel carrying its message, so
            // callers only ever see the listener.
            if (channelAdRequestListener != null) {
                channelAdRequestListener.onCancel(LogUtils.newBuilder("请求信息流广告出现异常 :")
                        .append(e.toString()).toString());
            }
        }
    }

    @Override
    public void loadChannelInteractionAd(Context context, DMAdConfig dmAdConfig, ChannelAdRequestListener channelAdRequestListener) {
        try {
            loadDspOptions();
            if (TextUtils.isEmpty(appId) || zoneOptions == null || zoneOptions.isEmpty()) {
                if (channelAdRequestListener != null) {
                    channelAdRequestListener.onCancel("渠道参数配置获取为空");
                }
                return;
            }
            //防止渠道初始化失败导致的错误
            Context applicationContext = context.getApplicationContext();
            if (!initialized) {
                if (channelAdRequestListener != null) {
                    channelAdRequestListener.onCancel("渠道未初始化成功");
                }
                initKsSdk(applicationContext);
                return;
            }
            ChannelAdTracker tracker = new ChannelAdTracker();
            // Interstitial tracks template 50001.
            tracker.setTemplateId(50001);
            fillTracker(tracker, dmAdConfig.getCodeId(), "请求插屏广告->");
            if (!TextUtils.isEmpty(tracker.getChannelCodeId())) {
                //加载快手广告
                InterstitialAdHolder interstitialAdHolder = new InterstitialAdHolder();
                interstitialAdHolder.loadAd(applicationContext, tracker, channelAdRequestListener);
            } else {
                if (channelAdRequestListener != null) {
                    channelAdRequestListener.onCancel("广告位错误或获取失败,无法请求广告");
                }
            }
        } catch (Throwable e) {
            if (channelAdRequestListener != null) {
                channelAdRequestListener.onCancel(LogUtils.newBuilder("请求插屏广告出现异常 :")
                        .append(e.toString()).toString());
            }
        }
    }

    @Override
    public void loadChannelRewardVideoAd(Context context, DMAdConfig dmAdConfig, ChannelAdLoadListener channelAdLoadListener) {
        try {
            loadDspOptions();
            if (TextUtils.isEmpty(appId) || zoneOptions == null || zoneOptions.isEmpty()) {
                if (channelAdLoadListener != null) {
                    channelAdLoadListener.onLoadCancel("渠道参数配置获取为空");
                }
                return;
            }
            //防止渠道初始化失败导致的错误
            Context applicationContext = context.getApplicationContext();
            if (!initialized) {
                if (channelAdLoadListener != null) {
                    channelAdLoadListener.onLoadCancel("渠道未初始化成功");
                }
                initKsSdk(applicationContext);
                return;
            }
            ChannelAdTracker tracker = new ChannelAdTracker();
            // Reward template follows orientation, 10002 when vertical and 70001 otherwise,
            // matching the reward impression built by the com.bririvan.sdk.channel.domob adapter.
            if (OpenUtils.isVertical(applicationContext)) {
                tracker.setTemplateId(10002);
            } else {
                tracker.setTemplateId(70001);
            }
            fillTracker(tracker, dmAdConfig.getCodeId(), "请求激励视频广告->");
            if (!TextUtils.isEmpty(tracker.getChannelCodeId())) {
                //加载快手广告
                RewardVideoAdHolder rewardVideoAd = new RewardVideoAdHolder();
                // The reward loader takes the load listener along with the DMAdConfig, unlike the
                // interstitial loader, which gets only the tracker and listener.
                rewardVideoAd.loadAd(applicationContext, tracker, dmAdConfig, channelAdLoadListener);
            } else {
                if (channelAdLoadListener != null) {
                    channelAdLoadListener.onLoadCancel("广告位错误或获取失败,无法请求广告");
                }
            }
        } catch (Throwable e) {
            if (channelAdLoadListener != null) {
                channelAdLoadListener.onLoadCancel(LogUtils.newBuilder("请求激励视频广告出现异常 :")
                        .append(e.toString()).toString());
            }
        }
    }

    @Override
    public void loadChannelSplashAd(Context context, DMAdConfig dmAdConfig, ChannelAdLoadListener channelAdLoadListener) {
        try {
            loadDspOptions();
            if (TextUtils.isEmpty(appId) || zoneOptions == null || zoneOptions.isEmpty()) {
                if (channelAdLoadListener != null) {
                    channelAdLoadListener.onLoadCancel("渠道参数配置获取为空");
                }
                return;
            }
            //防止渠道初始化失败导致的错误
            if (!initialized) {
                // Splash uses onLoadCancel on ChannelAdLoadListener, like reward video, rather
                // than onCancel.
                if (channelAdLoadListener != null) {
                    channelAdLoadListener.onLoadCancel("渠道未初始化成功");
                }
                initKsSdk(context.getApplicationContext());
                return;
            }
            ChannelAdTracker tracker = new ChannelAdTracker();
            // Splash tracks template 60002.
            tracker.setTemplateId(60002);
            fillTracker(tracker, dmAdConfig.getCodeId(), "请求开屏广告()->");
            if (!TextUtils.isEmpty(tracker.getChannelCodeId())) {
                //加载快手广告
                if (KsAdSDK.getSDKVersion().equals("3.3.61.2")) {
                    //该版本延时2秒后再加载
                    final Timer timer = new Timer();
                    // The delayed load runs on the Timer's own background thread, so the loader
                    // and its listener calls start there and not on the caller's thread.
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // One delayed load: its thread ends with it.
                            timer.cancel();
                            // The delayed path loads with the application context, while the
                            // immediate path below passes the caller's context.
                            new SplashAdChannel().loadAd(context.getApplicationContext(), tracker, dmAdConfig, channelAdLoadListener);
                        }
                    }, 2000);
                } else {
                    new SplashAdChannel().loadAd(context, tracker, dmAdConfig, channelAdLoadListener);
                }
            } else {
                if (channelAdLoadListener != null) {
                    channelAdLoadListener.onLoadCancel("广告位错误或获取失败,无法请求广告");
                }
            }
        } catch (Throwable e) {
            if (channelAdLoadListener != null) {
                channelAdLoadListener.onLoadCancel(LogUtils.newBuilder("请求开屏广告出现异常 :")
                        .append(e.toString()).toString());
            }
        }
    }

    /**
     * 设置当前渠道信息
     */
    public final void loadDspOptions() {
        // If the platform config list is null or empty, appId and zoneOptions keep whatever values
        // they already had.
        List<UnionConfig.UnionDspOption> dspOptions = getConfigList();
        if (dspOptions == null || dspOptions.isEmpty()) {
            return;
        }
        for (int i = 0; i < dspOptions.size(); i++) {
            UnionConfig.UnionDspOption dspOption = dspOptions.get(i);
            // Entries for other dsps are skipped by comparing the numeric dsp id; the first
            // matching entry wins and any later duplicate is ignored.
            if (dspOption == null || dspOption.getUnionDspId() != getDspId()) {
                continue;
            }
            //设置当前渠道id
            appId = dspOption.getUnionAppid();
            //设置广告位配置
            zoneOptions = dspOption.getUnionZoneOptionList();
            break;
        }
    }

    /**
     * 初始化快手SDK
     */
    public final void initKsSdk(Context context) {
        try {
            // Without an app id or a stored DMConfig there is nothing to initialize, and the
            // initialized flag is left as it was.
            if (TextUtils.isEmpty(this.appId) || dmConfig == null) return;
            PermissionConfig permissionConfig = dmConfig.getPermissionConfig();
            // The SdkConfig carries the app id, two result callbacks and a controller that answers
            // the SDK's privacy questions.
            SdkConfig config = new SdkConfig.Builder().appId(this.appId)
                    .debug(false) // 是否开启调试模式: false
                    // 设置SDK初始化结果回调
                    .setInitCallback(new KsInitCallback() {
                        @Override
                        public void onFail(int code, String msg) {
                            AdActionUtils.logChannelError("初始化失败 : " + msg);
                            // A failed init clears the flag, so load calls keep cancelling and
                            // retrying init.
                            setInitialized(false);
                        }

                        @Override
                        public void onSuccess() {
                            AdActionUtils.logChannelDebug("初始化成功,开始启动SDK");
                            // The flag is set before start() is called, so a load request can pass
                            // its initialized check before the start callback has reported.
                            setInitialized(true);
                            // 完成Sdk初始化后，需要调用start()方法启动sdk相关业务逻辑
                            KsAdSDK.start();
                        }
                    })
                    // 设置启动结果回调
                    .setStartCallback(new KsInitCallback() {
                        @Override
                        public void onFail(int code, String msg) {
                            AdActionUtils.logChannelError("SDK启动失败 : " + msg);
                        }

                        @Override
                        public void onSuccess() {
                            AdActionUtils.logChannelDebug("SDK启动成功");
                            // After a successful start this dsp's number is registered with the
                            // heartbeat task.
                            HeartbeatTask.Holder.instance.addAdapter(UnionConfig.UnionDspId.UNION_KUAISHOU.getNumber());
                        }
                    })
                    .customController(new KsCustomController() {
                        @Override
                        public boolean canReadLocation() {
                            return permissionConfig.isCanGetLocation();
                        }

                        @Override
                        public boolean canUseOaid() {
                            return permissionConfig.isCanGetOAID();
                        }

                        @Override
                        public boolean canUsePhoneState() {
                            return permissionConfig.isCanGetPhoneState();
                        }

                        @Override
                        public Location getLocation() {
                            return permissionConfig.getLocation();
                        }

                        @Override
                        public String getImei() {
                            return permissionConfig.getImei();
                        }

                        @Override
                        public String getOaid() {
                            return permissionConfig.getOAID();
                        }

                        @Override
                        public String getAndroidId() {
                            return permissionConfig.getAndroidId();
                        }

                        @Override
                        public boolean canReadInstalledPackages() {
                            return permissionConfig.isCanGetAppList();
                        }

                        @Override
                        public boolean canUseStoragePermission() {
                            return permissionConfig.isCanUseStorage();
                        }
                    })
                    .build();
            // init returns before the outcome is known; success or failure arrives only through
            // the callbacks above.
            KsAdSDK.init(context, config);
        } catch (Throwable e) {
            AdActionUtils.logChannelError(LogUtils.newBuilder("初始化异常 : ").append(e.toString()).toString());
        }
    }

    /**
     * 向tracker写入数据
     *
     * @param logString 日志前缀
     */
    public final void fillTracker(ChannelAdTracker tracker, String domobCodeId, String logString) {

        // A null tracker is ignored, and nothing is filled or logged.
        if (tracker == null) {
            return;
        }
        tracker.setDspId(getDspId());
        tracker.setAppId(appId);
        tracker.setDmCodeId(domobCodeId);
        // Zones are searched in order for one whose platform zone id equals domobCodeId, and the
        // first match supplies the channel code id and profit margin. Example: for code id "A" and
        // zones [B→x, A→y], the channel code id becomes "y". With no match the channel code id
        // stays unset, and the load methods treat that as an error.
        if (zoneOptions != null && !zoneOptions.isEmpty()) {
            for (int i = 0; i < zoneOptions.size(); i++) {
                UnionConfig.UnionZoneOption zoneOption = zoneOptions.get(i);
                if (zoneOption == null || !zoneOption.getAdZoneId().equals(domobCodeId)) {
                    continue;
                }
                tracker.setChannelCodeId(zoneOption.getUnionAdZoneId());
                tracker.setProfitMargin(zoneOption.getProfitMargin());
                break;
            }
        }
        // The prefix passed by each load method tags the tracker dump in the debug log.
        AdActionUtils.logChannelDebug(LogUtils.newBuilder(logString).append(tracker.toString()).toString());
    }
}
