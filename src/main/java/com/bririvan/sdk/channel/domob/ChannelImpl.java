/*
 * Connects the platform's own ad network to the channel layer. initChannelSdk copies the
 * developer's permission choices into the static fields of SdkSettings and stores any identifiers
 * the developer supplied in common preferences. It then gives the context to the HttpRequester and
 * HeartbeatTask singletons, starts the repeating heartbeat and submits PlatformInitTask in the
 * background. Each load method wraps DMAdConfig in an ad object and builds one Impression for the
 * ad slot. It passes that impression, the request id and a format-specific callback to requestAd.
 * requestPermissions asks for the permission list that initChannelSdk filled, but only once the
 * stored next-request time has passed.
 */
package com.bririvan.sdk.channel.domob;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.bririvan.sdk.ad.BannerAd;
import com.bririvan.sdk.ad.BidResultHandler;
import com.bririvan.sdk.ad.InfoFlowAdView;
import com.bririvan.sdk.ad.FeedBidCallback;
import com.bririvan.sdk.ad.InterstitialAd;
import com.bririvan.sdk.ad.InteractionAdLoader;
import com.bririvan.sdk.ad.RewardVideoAd;
import com.bririvan.sdk.ad.RewardVideoLoadCallback;
import com.bririvan.sdk.ad.SplashAd;
import com.bririvan.sdk.ad.SplashBidListener;
import com.bririvan.sdk.common.config.DMAdConfig;
import com.bririvan.sdk.common.config.DMConfig;
import com.bririvan.sdk.common.config.PermissionConfig;
import com.bririvan.sdk.common.proto.DMAdsApi;
import com.bririvan.sdk.common.proto.UnionConfig;
import com.bririvan.sdk.helper.HeartbeatRunnable;
import com.bririvan.sdk.helper.HeartbeatTask;
import com.bririvan.sdk.helper.PermissionCallback;
import com.bririvan.sdk.helper.ThreadPools;
import com.bririvan.sdk.misc.PlatformInitTask;
import com.bririvan.sdk.misc.PlatformUtils;
import com.bririvan.sdk.net.HttpRequester;
import com.bririvan.sdk.permission.PermissionRequester;
import com.bririvan.sdk.platform.base.AbstractChannel;
import com.bririvan.sdk.platform.interfaces.channel.ChannelAdLoadListener;
import com.bririvan.sdk.platform.interfaces.channel.ChannelAdRequestListener;
import com.bririvan.sdk.platform.utils.OpenUtils;
import com.bririvan.sdk.provider.ProviderHolder;
import com.bririvan.sdk.settings.SdkSettings;
import com.bririvan.sdk.support.PermissionResultHandler;
import com.bririvan.sdk.device.Constants;
import com.bririvan.sdk.click.AdActionUtils;
import com.bririvan.sdk.util.ImpressionFactory;
import com.bririvan.visionai.log.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ChannelImpl extends AbstractChannel {
    @Override
    public int getDspId() {
        return UnionConfig.UnionDspId.UNION_DOMOB.getNumber();
    }

    @Override
    public boolean sdkExists() {
        // Returns true with no class lookup, unlike adapters that probe for an external SDK class
        // before use.
        return true;
    }

    @Override
    public void initChannelSdk(Context context, DMConfig domobConfig) {
        String sdkVersion = "";
        // versionValue starts out holding sdkVersion's initial value, so a missing manifest key
        // leaves the version unchanged when it is converted below.
        Object versionValue = sdkVersion;
        ProviderHolder provider = ProviderHolder.Holder.instance;
        Context applicationContext = context.getApplicationContext();
        SdkSettings.getInstance();
        PermissionConfig permissionConfig = domobConfig.getPermissionConfig();
        try {
            // The context is stored before anything else, so later code that reads
            // SdkSettings.context sees it even if a step below throws.
            SdkSettings.context = context;
            // 读取清单中配置的SDK版本号
            try {
                // GET_META_DATA is required here; without that flag the returned ApplicationInfo
                // carries no metaData bundle.
                ApplicationInfo applicationInfo = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                Object metaValue = null;
                if (applicationInfo != null && applicationInfo.metaData != null) {
                    // Manifest meta-data can come back as a non-String (for example an Integer
                    // when the value looks numeric), which is why it is read as an Object and
                    // passed through String.valueOf.
                    metaValue = applicationInfo.metaData.get("DM_ADS_SDK_VERSION");
                }
                if (metaValue != null) {
                    versionValue = metaValue;
                }
                sdkVersion = String.valueOf(versionValue);
            } catch (PackageManager.NameNotFoundException e) {
                // 找不到包信息时版本号保持为空
            }
            // Written even after NameNotFoundException, in which case the version keeps its
            // initial value.
            SdkSettings.sdkVersion = sdkVersion;
            SdkSettings.canGetLocation = permissionConfig.isCanGetLocation();
            // Fine and coarse location are both added to the shared list that requestPermissions
            // later asks for.
            if (SdkSettings.canGetLocation) {
                SdkSettings.permissions.add("android.permission.ACCESS_FINE_LOCATION");
                SdkSettings.permissions.add("android.permission.ACCESS_COARSE_LOCATION");
            }
            SdkSettings.canGetPhoneState = permissionConfig.isCanGetPhoneState();
            // READ_PHONE_STATE is only requested below API 29, because from Android 10 a normal
            // app cannot read device identifiers such as the IMEI even with that permission.
            if (SdkSettings.canGetPhoneState && Build.VERSION.SDK_INT < 29) {
                SdkSettings.permissions.add("android.permission.READ_PHONE_STATE");
            }
            PlatformUtils.logDebug("要申请的权限：" + SdkSettings.permissions.toString());
            SdkSettings.canGetAndroidId = permissionConfig.isCanGetAndroidId();
            SdkSettings.canGetOAID = permissionConfig.isCanGetOAID();
            String imei = permissionConfig.getImei();
            // Identifiers the developer passed in are saved under fixed preference keys; a null or
            // empty value is skipped, so any value stored earlier stays in place.
            if (!TextUtils.isEmpty(imei)) {
                PlatformUtils.logInfo("开发者传入的IMEI : " + imei);
                AdActionUtils.putCommonPref(context, "DM_SDK_COMMON_IMEI", imei);
            }
            String oaid = permissionConfig.getOAID();
            if (!TextUtils.isEmpty(oaid)) {
                PlatformUtils.logInfo("开发者传入的OAID : " + oaid);
                AdActionUtils.putCommonPref(context, "DM_SDK_COMMON_OAID", oaid);
            }
            String androidId = permissionConfig.getAndroidId();
            if (!TextUtils.isEmpty(androidId)) {
                PlatformUtils.logInfo("开发者传入的androidId : " + androidId);
                AdActionUtils.putCommonPref(context, "DM_SDK_COMMON_ANDROID_ID", androidId);
            }
            SdkSettings.location = permissionConfig.getLocation();
        } catch (Throwable e) {
            LogUtils.logException(e, LogUtils.newBuilder("ConfigImpl初始化配置异常 : "));
        }
        // The singletons get the context through static fields, and this must happen before
        // heartbeatTask.reportAdStats reads HeartbeatTask.context.
        HttpRequester httpRequester = HttpRequester.InstanceHolder.instance;
        // Both static context fields must be set before reportAdStats, which is given
        // HeartbeatTask.context.
        HttpRequester.context = context;
        HeartbeatTask heartbeatTask = HeartbeatTask.Holder.instance;
        HeartbeatTask.context = context;
        try {
            // One stats report is sent at once. The scheduled task then starts with zero delay and
            // repeats every Constants.heartbeatInterval milliseconds on the shared scheduled
            // executor.
            heartbeatTask.reportAdStats(HeartbeatTask.context);
            // 定时发送心跳
            ThreadPools.getScheduledExecutor().scheduleAtFixedRate(new HeartbeatRunnable(heartbeatTask), 0L,
                    Constants.heartbeatInterval, TimeUnit.MILLISECONDS);
        } catch (Throwable e) {
            LogUtils.logException("心跳服务器启动异常 : ", e);
        }
        // Submitted outside the try blocks, so platform initialization is queued even if heartbeat
        // setup failed; it gets the application context so that no Activity is held by the
        // background task.
        ThreadPools.getExecutor().submit(new PlatformInitTask(applicationContext));
    }

    @Override
    public void loadChannelFeedAd(Context context, DMAdConfig dmAdConfig, ChannelAdRequestListener adRequestListener) {
        ProviderHolder provider = ProviderHolder.Holder.instance;
        InfoFlowAdView feedAd = new InfoFlowAdView(context, dmAdConfig);
        DMAdsApi.RTBAdsRequest.Impression impression =
                ImpressionFactory.Holder.instance.createFeedImpression(feedAd.config.getCodeId());
        feedAd.requestAd(feedAd.context, impression, feedAd.config.getRequestId(),
                new FeedBidCallback(feedAd, adRequestListener));
    }

    @Override
    public void loadChannelRewardVideoAd(Context context, DMAdConfig dmAdConfig, ChannelAdLoadListener adRequestListener) {
        ProviderHolder provider = ProviderHolder.Holder.instance;
        RewardVideoAd rewardVideoAd = new RewardVideoAd(context, dmAdConfig);
        // RewardVideoLoadCallback is given only the ad, so the listener must be attached to the ad
        // before requestAd; it is reached through the ad.
        rewardVideoAd.adLoadListener = adRequestListener;
        boolean vertical = OpenUtils.isVertical(rewardVideoAd.context);
        ImpressionFactory impressionFactory = ImpressionFactory.Holder.instance;
        String codeId = rewardVideoAd.config.getCodeId();
        DMAdsApi.RTBAdsRequest.Impression.Builder builder = DMAdsApi.RTBAdsRequest.Impression.newBuilder();
        builder.setId(1);
        // The template id depends on orientation: a vertical screen sends 10002, otherwise 70001.
        builder.addTemplateId(vertical ? 10002L : 70001L);
        builder.setAdslotId(codeId);
        // Each inline impression has id 1 because a request carries just this one impression.
        // Inventory type marks the format, and both bidding and cost use CPM.
        builder.addInventoryType(DMAdsApi.InventoryType.INCENTIVE);
        builder.addBidMode(DMAdsApi.BidMode.CPM);
        builder.addCostMode(DMAdsApi.BidMode.CPM);
        DMAdsApi.RTBAdsRequest.Impression impression = builder.build();
        rewardVideoAd.requestAd(rewardVideoAd.context, impression, rewardVideoAd.config.getRequestId(),
                new RewardVideoLoadCallback(rewardVideoAd));
    }

    @Override
    public void loadChannelSplashAd(Context context, DMAdConfig dmAdConfig, ChannelAdLoadListener adRequestListener) {
        ProviderHolder provider = ProviderHolder.Holder.instance;
        SplashAd splashAd = new SplashAd(context, dmAdConfig);
        // Same reason as for reward video: SplashBidListener reaches the listener only
        // through the ad.
        splashAd.loadListener = adRequestListener;
        ImpressionFactory impressionFactory = ImpressionFactory.Holder.instance;
        String codeId = splashAd.config.getCodeId();
        DMAdsApi.RTBAdsRequest.Impression.Builder builder = DMAdsApi.RTBAdsRequest.Impression.newBuilder();
        builder.setId(1);
        // Splash always sends template 60002 whatever the orientation.
        builder.addTemplateId(60002L);
        builder.setAdslotId(codeId);
        builder.addInventoryType(DMAdsApi.InventoryType.SPLASH);
        builder.addBidMode(DMAdsApi.BidMode.CPM);
        builder.addCostMode(DMAdsApi.BidMode.CPM);
        DMAdsApi.RTBAdsRequest.Impression impression = builder.build();
        splashAd.requestAd(splashAd.context, impression, splashAd.config.getRequestId(),
                new SplashBidListener(splashAd));
    }

    @Override
    public void loadChannelBannerAd(Context context, DMAdConfig dmAdConfig, ChannelAdRequestListener adRequestListener) {
        ProviderHolder provider = ProviderHolder.Holder.instance;
        BannerAd bannerAd = new BannerAd(context, dmAdConfig);
        ImpressionFactory impressionFactory = ImpressionFactory.Holder.instance;
        String codeId = bannerAd.config.getCodeId();
        DMAdsApi.RTBAdsRequest.Impression.Builder builder = DMAdsApi.RTBAdsRequest.Impression.newBuilder();
        builder.setId(1);
        // Banner uses the fixed template 40001 with BANNER inventory.
        builder.addTemplateId(40001L);
        builder.setAdslotId(codeId);
        builder.addInventoryType(DMAdsApi.InventoryType.BANNER);
        builder.addBidMode(DMAdsApi.BidMode.CPM);
        builder.addCostMode(DMAdsApi.BidMode.CPM);
        DMAdsApi.RTBAdsRequest.Impression impression = builder.build();
        bannerAd.requestAd(bannerAd.context, impression, bannerAd.config.getRequestId(),
                new BidResultHandler(bannerAd, adRequestListener));
    }

    @Override
    public void loadChannelInteractionAd(Context context, DMAdConfig dmAdConfig, ChannelAdRequestListener channelAdRequestListener) {
        ProviderHolder provider = ProviderHolder.Holder.instance;
        InterstitialAd interstitialAd = new InterstitialAd(context, dmAdConfig);
        ImpressionFactory impressionFactory = ImpressionFactory.Holder.instance;
        String codeId = interstitialAd.config.getCodeId();
        DMAdsApi.RTBAdsRequest.Impression.Builder builder = DMAdsApi.RTBAdsRequest.Impression.newBuilder();
        builder.setId(1);
        // Interstitial uses the fixed template 50001 with INTERSTITIAL inventory.
        builder.addTemplateId(50001L);
        builder.setAdslotId(codeId);
        builder.addInventoryType(DMAdsApi.InventoryType.INTERSTITIAL);
        builder.addBidMode(DMAdsApi.BidMode.CPM);
        builder.addCostMode(DMAdsApi.BidMode.CPM);
        DMAdsApi.RTBAdsRequest.Impression impression = builder.build();
        interstitialAd.requestAd(interstitialAd.context, impression, interstitialAd.config.getRequestId(),
                new InteractionAdLoader(interstitialAd, channelAdRequestListener));
    }

    @Override
    public void requestPermissions(Activity activity) {
        ProviderHolder provider = ProviderHolder.Holder.instance;
        SdkSettings.getInstance();
        List<String> permissions = SdkSettings.permissions;
        PermissionResultHandler resultHandler = new PermissionResultHandler();
        String[] permissionArray = permissions.toArray(new String[0]);
        // The preference holds the earliest time, in epoch milliseconds, when permissions may be
        // requested again; the default 0 means no time is stored. The cast assumes getCommonPref
        // returns a Long when given a Long default.
        long nextRequestTime = (Long) AdActionUtils.getCommonPref(activity, "DM_SDK_COMMON_REQUEST_PERMISSION_TIME", 0L);
        long currentTimeMillis = System.currentTimeMillis();
        // 未到下次申请时间则不再申请
        if (nextRequestTime > 0L && currentTimeMillis <= nextRequestTime) {
            PlatformUtils.logInfo(LogUtils.newBuilder("权限已申请过,下次申请时间 : ")
                    .append(PlatformUtils.formatTime(nextRequestTime)).toString());
        } else {
            PermissionRequester requester = new PermissionRequester(activity);
            // The requester's list is created only if it has none yet, then every permission
            // gathered during initChannelSdk is appended to it.
            if (requester.permissions == null) {
                requester.permissions = new ArrayList<>(permissionArray.length);
            }
            requester.permissions.addAll(Arrays.asList(permissionArray));
            requester.request(new PermissionCallback(activity, resultHandler));
        }
    }
}
