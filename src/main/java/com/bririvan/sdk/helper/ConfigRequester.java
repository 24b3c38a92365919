/*
 * Loads ad configuration from a local file at startup and refreshes it from the server on request,
 * spreading the result into AdConfig's static collections and the shake sensitivity fields of
 * several ad classes. initialize has to run first: it stores the Context and creates adConfig, and
 * apply skips all list updates while adConfig is null. requestConfig calls initialize itself if
 * the Context is missing. An OK response records the version and fetch time in preferences,
 * applies the configuration, and passes the raw response bytes and the same File that
 * loadFromLocalFile parses to SaveConfigTask. All state lives in static fields, and Holder
 * provides one shared instance.
 */
package com.bririvan.sdk.helper;

import android.content.Context;
import android.text.TextUtils;

import com.bririvan.sdk.ad.InfoFlowAdView;
import com.bririvan.sdk.ad.InterstitialAd;
import com.bririvan.sdk.ad.SplashAd;
import com.bririvan.sdk.ads.ui.RewardVideoPlayActivity;
import com.bririvan.sdk.click.AdActionUtils;
import com.bririvan.sdk.common.proto.Config;
import com.bririvan.sdk.common.proto.Configuration;
import com.bririvan.sdk.common.proto.Status;
import com.bririvan.sdk.common.utils.DeviceUtils;
import com.bririvan.sdk.config.AdConfig;
import com.bririvan.sdk.config.SdkConfig;
import com.bririvan.sdk.misc.PlatformUtils;
import com.bririvan.sdk.misc.SaveConfigTask;
import com.bririvan.sdk.net.HttpRequester;
import com.bririvan.sdk.net.ResponseCallback;
import com.bririvan.visionai.log.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/*********************************************************************************
 * @Description: SDK配置请求器
 *********************************************************************************/
public class ConfigRequester {

    /**
     * Null until initialize runs; requestConfig uses the null check to decide whether it must
     * initialize first.
     */
    public static Context context;             //全局Context
    /**
     * Acts only as a gate: apply updates the AdConfig lists only when this is non-null, while the
     * lists themselves are static.
     */
    public static AdConfig adConfig;           //缓存配置
    /**
     * Last version string from a server response; it may be empty, and it is persisted only when
     * non-empty.
     */
    public static String configVersion;        //服务器配置版本号

    /**
     * Lazy holder: the JVM creates the instance on first access to Holder, and class
     * initialization makes that thread-safe.
     */
    public static class Holder {
        public static final ConfigRequester instance = new ConfigRequester();
    }

    /**
     * 初始化配置: 不执行网络请求,只读取本地配置文件
     */
    public void initialize(Context context) {
        ConfigRequester.context = context;
        // Must be created before the local load, because loadFromLocalFile calls apply; without it
        // only the gyroscope values would be applied.
        adConfig = new AdConfig();
        loadFromLocalFile(ConfigRequester.context);
    }

    /**
     * 发送配置请求
     */
    public void requestConfig() {
        try {
            // Fallback when initialize was never called: the Context is taken from SdkConfig, and
            // initialize also reloads the local file before the network request is built.
            if (ConfigRequester.context == null) {
                Context context = SdkConfig.getInstance().getContext();
                PlatformUtils.logError("示例SDK发送配置请求,Context为空: " + (context == null));
                if (context == null) {
                    return;
                }
                PlatformUtils.logError("示例SDK发送配置请求,Context重新获取,开始重新初始化");
                initialize(context);
            }
            //构建配置请求数据
            Long requestTimeTs = System.currentTimeMillis();
            // One timestamp feeds both the formatted string and the millisecond field, so the two
            // request times always agree.
            String requestTime = PlatformUtils.formatTime(requestTimeTs);
            Configuration.ConfigurationRequest.Builder requestBuilder = Configuration.ConfigurationRequest.newBuilder();
            requestBuilder.setSdkVersion(SdkConfig.getInstance().getSdkVersion());      //SDK版本号
            requestBuilder.setIsDebug(SdkConfig.getInstance().isDebug());               //是否是debug版本
            requestBuilder.setBootUid(PlatformUtils.getStartId(context));                //启动ID
            // A fresh random id for each request; retries do not reuse it.
            requestBuilder.setRequestId(UUID.randomUUID().toString());                   //请求ID
            requestBuilder.setDevice(DeviceUtils.getInstance().getDeviceInfo());         //设备基础信息
            requestBuilder.setApp(SdkHelper.getAppInfo(ConfigRequester.context));    //应用基础信息
            requestBuilder.setConfigEffectiveInfo(SdkHelper.getCommonConfigInfo(ConfigRequester.context));//配置信息
            requestBuilder.setRequestTime(requestTime);              //请求时间(时间字符串)
            requestBuilder.setRequestTimeTs(requestTimeTs);          //请求时间(时间戳)
            PlatformUtils.logDebug("示例SDK配置请求参数 : " + requestBuilder);
            //Http客户端发送请求
            byte[] content = requestBuilder.build().toByteArray();
            String url = "https://sdk-api.example/sdkconfig";
            // Runs after the post completes. Only an OK code with a configuration leads to
            // persisting and applying; other codes are logged below.
            ResponseCallback callback = new ResponseCallback() {
                @Override
                public void onSuccess(byte[] body) {
                    try {
                        Configuration.ConfigurationResponse responseBody =
                                Configuration.ConfigurationResponse.parseFrom(body);
                        PlatformUtils.logInfo("示例SDK配置请求完成 : " + responseBody.toString());
                        Status.StatusCode code = responseBody.getCode();
                        if (code == Status.StatusCode.OK) {
                            Config.Configuration configuration = responseBody.getConfiguration();
                            if (configuration != null) {
                                //解析SDK返回的版本号
                                configVersion = configuration.getVersion();
                                // With an empty server version, the stored version is left
                                // unchanged. The fetch time is reset to 0 only when no version was
                                // ever stored; if one exists, its earlier time is kept. The WeChat
                                // app id and apply still run in both cases.
                                if (TextUtils.isEmpty(configVersion)) {
                                    PlatformUtils.logError("=======示例SDK请求到的服务器配置版本号为空======");
                                    String ver = (String) AdActionUtils.getCommonPref(context, "DM_SDK_COMMON_CONFIG_VERSION", "");
                                    //服务器返回的SDK配置版本号为空,且本地也不存在版本号,则将发起配置请求时间置0
                                    if (TextUtils.isEmpty(ver)) {
                                        AdActionUtils.putCommonPref(context, "DM_SDK_COMMON_CONFIG_TIME", 0L);
                                    }
                                    PlatformUtils.reportLog(PlatformUtils.buildLogInfo("AndroidInfo", "服务器返回的配置版本号为空"), null);
                                } else {
                                    //存在正常的返回的版本号就保存
                                    AdActionUtils.putCommonPref(context, "DM_SDK_COMMON_CONFIG_VERSION", configVersion);
                                    //配置请求时间为当前时间戳
                                    AdActionUtils.putCommonPref(context, "DM_SDK_COMMON_CONFIG_TIME", System.currentTimeMillis());
                                }
                                //保存微信appid
                                AdActionUtils.putCommonPref(context, "DM_SDK_COMMON_THIRD_WX_APP_ID", configuration.getWxAppid());
                                //默认配置文件解析
                                apply(configuration);
                                //塞入线程池,保存配置文件
                                File file = PlatformUtils.getConfigDir(context);
                                // Saving runs on the shared executor instead of the callback
                                // thread. The whole response body is saved, which matches
                                // loadFromLocalFile parsing a ConfigurationResponse from that
                                // file.
                                SdkHelper.getExecutorService().submit(new SaveConfigTask(file, body, "示例SDK"));
                                return;
                            }
                            PlatformUtils.logError("示例SDK请求到的配置(Configuration)为空");
                            return;
                        }
                        PlatformUtils.logError("示例SDK配置请求失败,StatusCode = " + code);
                    } catch (Throwable ex) {
                        // Parse or apply failures are only logged; values already applied stay in
                        // effect, and preferences written before the failure are not rolled back.
                        PlatformUtils.logError("示例SDK配置请求成功,数据解析异常");
                    }
                }

                @Override
                public void onFailed(int code, String msg) {
                    // Network failures are only logged; this class makes no retry.
                    LogUtils.logMessage("示例SDK配置请求失败 : ", msg);
                }
            };
            //发送HTTP请求,接收服务器响应
            HttpRequester.InstanceHolder.instance.post(url, content, callback);
        } catch (Throwable ex) {
            // Catches failures while building or posting the request, such as a throwing device or
            // app info lookup, so callers never see an exception.
            LogUtils.logException("示例SDK配置请求异常 : ", ex);
        }
    }

    /**
     * 读取配置文件
     */
    private void loadFromLocalFile(Context context) {
        try {
            // The same File that requestConfig hands to SaveConfigTask after a successful fetch.
            File file = PlatformUtils.getConfigDir(context);
            if (!file.exists()) {
                PlatformUtils.logError("示例SDK本地配置文件不存在");
                return;
            }
            Configuration.ConfigurationResponse response;
            // try-with-resources closes the stream even when parsing throws.
            try (FileInputStream in = new FileInputStream(file)) {
                response = Configuration.ConfigurationResponse.parseFrom(in);
            }
            if (response != null) {
                Config.Configuration configuration = response.getConfiguration();
                if (configuration != null) {
                    PlatformUtils.logInfo("示例SDK本地配置文件内容 : " + configuration.toString());
                    //解析默认配置
                    Holder.instance.apply(configuration);
                }
            }
        } catch (Throwable ex) {
            // A missing or unreadable file leaves the defaults and earlier values in place;
            // initialize still completes.
            PlatformUtils.logError("读取示例SDK本地配置异常 : " + ex.toString());
        }
    }

    /**
     * 解析配置
     *
     * @param configuration 配置数据
     */
    public void apply(Config.Configuration configuration) {
        //把服务器返回的默认陀螺仪配置,应用于各个广告类型的默认值
        Map<Long, Integer> gyroscopeMap = configuration.getDefaultGyroscopeMap();
        // Each of the five known keys sets one static sensitivity field. Keys missing from the map
        // leave that field's current value, and unknown keys are ignored.
        if (gyroscopeMap != null && !gyroscopeMap.isEmpty()) {
            if (gyroscopeMap.containsKey(60002L)) {
                SplashAd.shakeSensitivity = gyroscopeMap.get(60002L);
            }
            if (gyroscopeMap.containsKey(50001L)) {
                InterstitialAd.shakeSensitivity = gyroscopeMap.get(50001L);
            }
            if (gyroscopeMap.containsKey(20005L)) {
                InfoFlowAdView.shakeSensitivity = gyroscopeMap.get(20005L);
            }
            if (gyroscopeMap.containsKey(70001L)) {
                RewardVideoPlayActivity.landscapeShakeSensitivity = gyroscopeMap.get(70001L);
            }
            if (gyroscopeMap.containsKey(10002L)) {
                RewardVideoPlayActivity.portraitShakeSensitivity = gyroscopeMap.get(10002L);
            }
        }

        // Every list below is replaced only when the server sends a non-empty one. An empty list
        // keeps the previous or default values, so the server cannot clear a list this way. The
        // configuration's own list is assigned directly to the static field.
        if (adConfig != null) {
            List<Config.MediaOption> mediaOptionList = configuration.getMediaOptionList();
            if (mediaOptionList != null && !mediaOptionList.isEmpty()) {
                AdConfig.mediaOptionList = mediaOptionList;
            }
            List<Config.TargetOption> gyroscopeOptionList = configuration.getGyroscopeOptionList();
            if (gyroscopeOptionList != null && !gyroscopeOptionList.isEmpty()) {
                AdConfig.gyroscopeOptionList = gyroscopeOptionList;
            }
            List<Config.TargetOption> clickAreaOptionList = configuration.getClickAreaOptionList();
            if (clickAreaOptionList != null && !clickAreaOptionList.isEmpty()) {
                AdConfig.clickAreaOptionList = clickAreaOptionList;
            }
            //安装列表
            List<String> appList = configuration.getInstallAppsList();
            // Once this assignment happens, getAppList sees a non-empty list and no longer adds
            // its built-in package names.
            if (appList != null && !appList.isEmpty()) {
                AdConfig.appList = appList;
            }
            //(关闭原因)关闭按钮映射
            Map<Integer, String> dislikeMap = configuration.getCloseButtonsMap();
            if (dislikeMap != null && !dislikeMap.isEmpty()) {
                AdConfig.dislikeMap = dislikeMap;
            }
            List<Config.TargetOption> reduceClickList = configuration.getReduceClkOptionList();
            if (reduceClickList != null && !reduceClickList.isEmpty()) {
                AdConfig.reduceClickList = reduceClickList;
            }
        }
    }
}
