package com.bririvan.sdk.click;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.bririvan.sdk.ads.ui.WebViewActivity;
import com.bririvan.sdk.bean.AdClickInfo;
import com.bririvan.sdk.callback.AdClickCallback;
import com.bririvan.sdk.common.code.DMAdBiddingCode;
import com.bririvan.sdk.common.proto.Config;
import com.bririvan.sdk.common.proto.DMAdsApi;
import com.bririvan.sdk.config.AdConfig;
import com.bririvan.sdk.config.SdkConfig;
import com.bririvan.sdk.download.DownloadCallback;
import com.bririvan.sdk.click.InstallReportTask;
import com.bririvan.sdk.helper.ConfigRequester;
import com.bririvan.sdk.helper.SdkHelper;
import com.bririvan.sdk.infoflow.AppMonitor;
import com.bririvan.sdk.misc.ClickAreaScaleTask;
import com.bririvan.sdk.misc.PlatformUtils;
import com.bririvan.sdk.misc.PrefEditorUtils;
import com.bririvan.sdk.misc.PriceEncoder;
import com.bririvan.sdk.net.HttpRequester;
import com.bririvan.sdk.net.ResponseCallback;
import com.bririvan.sdk.platform.DMAdSdk;
import com.bririvan.sdk.platform.interfaces.ad.DMTemplateAd;
import com.bririvan.sdk.platform.utils.OpenUtils;
import com.bririvan.sdk.sensor.CloseCallback;
import com.bririvan.sdk.sensor.ShakeDetector;
import com.bririvan.sdk.deeplink.DeeplinkCallbackTask;
import com.bririvan.sdk.task.DislikeClickTask;
import com.bririvan.sdk.task.DislikeShowTask;
import com.bririvan.sdk.task.DownloadDialogTask;
import com.bririvan.sdk.task.GlobalLayoutListener;
import com.bririvan.sdk.task.H5DownloadTask;
import com.bririvan.sdk.task.H5JumpTask;
import com.bririvan.sdk.ui.DislikeDialog;
import android.support.v4.content.FileProvider;
import com.bririvan.visionai.log.LogUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Every member is static. The only field the class owns is dislikeDialog, so callers share one
 * instance of any state the helpers touch.
 */
public class AdActionUtils {

    /**
     * Within this class the field is only ever written, and only to null, when showing the dislike
     * dialog throws.
     */
    public static DislikeDialog dislikeDialog;

    /**
     * Writes only when SdkConfig has either debug or showLog on. logInfo and logError below use
     * the same gate at a different log level.
     */
    public static void logDebug(String msg) {
        if (SdkConfig.getInstance().debug || SdkConfig.getInstance().showLog)
            Log.d("DM_SDK_ADS", msg);
    }

    public static void logInfo(String msg) {
        if (SdkConfig.getInstance().debug || SdkConfig.getInstance().showLog)
            Log.i("DM_SDK_ADS", msg);
    }

    public static void logError(String msg) {
        if (SdkConfig.getInstance().debug || SdkConfig.getInstance().showLog)
            Log.e("DM_SDK_ADS", msg);
    }

    /**
     * Gated by showLog alone, so turning on debug without showLog keeps permission logs silent.
     */
    public static void logPermission(String msg) {
        if (SdkConfig.getInstance().showLog)
            Log.d("DM_SDK_PERMISSION", msg);
    }


    /**
     * 渠道模块Debug调试
     *
     * @param msg
     */
    public static void logChannelDebug(String msg) {
        // Channel logs are gated by DMAdSdk's config rather than SdkConfig, so the two switches
        // are independent.
        if (DMAdSdk.config().isShowLog())
            Log.d("DM_SDK_CHANNEL", "快手渠道->" + msg);
    }

    /**
     * 渠道模块Info调试
     *
     * @param msg
     */
    public static void logChannelInfo(String msg) {
        if (DMAdSdk.config().isShowLog())
            Log.i("DM_SDK_CHANNEL", "快手渠道->" + msg);
    }

    /**
     * 渠道模块错误调试
     *
     * @param msg
     */
    public static void logChannelError(String msg) {
        if (DMAdSdk.config().isShowLog())
            Log.e("DM_SDK_CHANNEL", "快手渠道->" + msg);
    }


    /**
     * 设置敏感度
     *
     * @param dspId
     * @param config
     * @param shakeDetector
     * @param templateId
     * @param tag            日志tag
     * @param closeCallback
     */
    public static void applyRandomRatioOption(long dspId, AdConfig config, ShakeDetector shakeDetector,
                                              int templateId, String tag, CloseCallback closeCallback) {
        // Any parse or unboxing failure in the loop (a non-numeric value, a null list element)
        // lands in the catch and only logs, leaving the sensitivity unchanged.
        try {
            // With no detector, nothing is configured and no option is read.
            if (shakeDetector != null) {
                // The options come from AdConfig's static list rather than from the config
                // argument, so a config must already have filled that list.
                List<Config.TargetOption> gyroscopeOptions = AdConfig.gyroscopeOptionList;
                if (gyroscopeOptions != null && !gyroscopeOptions.isEmpty()) {
                    for (int i = 0; i < gyroscopeOptions.size(); i++) {
                        Config.TargetOption gyroscopeOption = gyroscopeOptions.get(i);
                        // Closed or null options are skipped and the scan moves on to the next
                        // one.
                        if (gyroscopeOption != null && gyroscopeOption.getOpen()) {
                            Config.TargetOption.ClientOption clientOption = gyroscopeOption.getClientOption();
                            if (clientOption != null) {
                                // DSP列表
                                List<Integer> dspIdList = clientOption.getDspIdList();
                                // 模版ID列表
                                List<Long> templateIdList = clientOption.getTemplateIdList();

                                // An option without DSP ids is given the single id 1, which the
                                // check below treats as matching any DSP. Such an option therefore
                                // applies to every DSP.
                                if (dspIdList == null || dspIdList.isEmpty()) {
                                    dspIdList = new ArrayList<>();
                                    dspIdList.add(1);
                                }
                                // An option with no template ids can never match, whatever its DSP
                                // list holds.
                                if (templateIdList != null && !templateIdList.isEmpty()) {
                                    for (int k = 0; k < dspIdList.size(); k++) {
                                        Integer did = dspIdList.get(k);
                                        // The Integer is unboxed to compare with the long dspId,
                                        // and a null element throws into the catch. An entry of 1
                                        // matches every dspId, while any other entry must equal it
                                        // exactly.
                                        if (did == 1 || dspId == did) {
                                            for (int j = 0; j < templateIdList.size(); j++) {
                                                Long templateIdTemp = templateIdList.get(j);
                                                // The Long element is unboxed for the comparison
                                                // with the int templateId. For example, template 3
                                                // matches an element of 3L.
                                                if (templateId == templateIdTemp) {
                                                    // The window is half-open: the option is live from
                                                    // startTime inclusive up to endTime exclusive. An
                                                    // empty bound leaves that side open.
                                                    long currentTime = System.currentTimeMillis();

                                                    String startTime = clientOption.getStartTime();
                                                    if (!TextUtils.isEmpty(startTime)) {
                                                        // A string that PlatformUtils cannot parse throws
                                                        // here, and the whole method then ends in the catch.
                                                        long currentStartTime = PlatformUtils.parseTimeMillis(startTime);
                                                        if (currentTime < currentStartTime) {
                                                            // 当前时间还未到达配置的开启时间
                                                            AdActionUtils.logError(tag + "陀螺仪灵敏度设置开启时间未到 : " + startTime);
                                                            // The first matching option decides the outcome, so
                                                            // being outside its window ends the method without
                                                            // trying any later option.
                                                            return;
                                                        }
                                                    }

                                                    String endTime = clientOption.getEndTime();
                                                    if (!TextUtils.isEmpty(endTime)) {
                                                        long currentEndTime = PlatformUtils.parseTimeMillis(endTime);
                                                        if (currentTime >= currentEndTime) {
                                                            // 当前时间已经大于/等于了配置的结束时间
                                                            AdActionUtils.logError(tag + "陀螺仪灵敏度设置关闭时间已到 : " + endTime);
                                                            return;
                                                        }
                                                    }


                                                    // 获取陀螺仪灵敏度
                                                    String value = gyroscopeOption.getValue();
                                                    AdActionUtils.logInfo(tag + "配置返回的陀螺仪灵敏度 = " + value);
                                                    // An empty value leaves the detector untouched and
                                                    // still ends the search at the return below.
                                                    if (!TextUtils.isEmpty(value)) {
                                                        // The value is the sensitivity handed to the
                                                        // shake detector; zero or negative turns the shake
                                                        // off instead.
                                                        Integer sensitivity = Integer.valueOf(value);
                                                        // A sensitivity of 5, for example, goes on to the
                                                        // ratio draw, while 0 or -1 goes to closeCallback.
                                                        if (sensitivity > 0) {
                                                            int ratio = gyroscopeOption.getRatio();
                                                            AdActionUtils.logInfo(tag + "陀螺仪灵敏度生效比例是万分之 " + ratio);
                                                            // The ratio is in ten-thousandths. With ratio 2500,
                                                            // a draw of 1800 applies it and a draw of 3000
                                                            // does not; a ratio of 0 or less never applies it.
                                                            if (ratio > 0) {
                                                                // 随机一个数
                                                                int randomInt = PlatformUtils.randomInt(10000);
                                                                // The draw is compared with <=, so a draw equal to
                                                                // the ratio still applies the sensitivity.
                                                                if (randomInt <= ratio) {
                                                                    // The label passed with the sensitivity marks the
                                                                    // setting as coming from the server config, for the
                                                                    // detector's own use.
                                                                    shakeDetector.start(sensitivity, tag + "服务器配置");
                                                                } else {
                                                                    // 不生效陀螺仪灵敏度
                                                                    AdActionUtils.logError(tag + "陀螺仪生成的随机数是 : " + randomInt);
                                                                }
                                                            }
                                                        } else {
                                                            // A non-positive sensitivity from config asks the
                                                            // caller to turn the shake feature off, through its
                                                            // callback, rather than start it.
                                                            if (closeCallback != null) {
                                                                closeCallback.onClose();
                                                            }
                                                        }
                                                    }
                                                    // Reached for every matching option whatever its
                                                    // value held, so options later in the list never
                                                    // apply once one matches.
                                                    return;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    AdActionUtils.logError(tag + "陀螺仪配置为空");
                }
            } else {
                AdActionUtils.logError(tag + "陀螺仪管理器为空,暂不设置陀螺仪灵敏度");
            }
        } catch (Throwable th) {
            AdActionUtils.logError(tag + "陀螺仪配置发生异常 : " + th);
        }
    }


    /**
     * 显示dislike dialog
     *
     * @param activity activity
     * @param callback callback
     */
    public static void showDislikeDialog(final Activity activity, final DMTemplateAd.DislikeAdListener callback) {
        try {
            // 加载配置实例
            AdConfig config = ConfigRequester.adConfig;
            // A missing config and an empty map are treated alike: there are no reasons to show.
            Map<Integer, String> map = config == null ? null : config.getDislikeMap();

            // In that case the listener gets index 0 with the default reason straight away,
            // exactly as if the user had picked the first entry.
            if (map == null || map.isEmpty()) {
                AdActionUtils.logError("DislikeDialog显示失败,AdConfig或dislike列表为空,默认返回-> 101(不感兴趣)");
                // map集合为空，则按101处理
                if (callback != null) {
                    callback.onItemClick(0, "不感兴趣");
                }
                return;
            }

            String defaultInfo = "Activity 为空,打开Dislike弹框失败";
            // OpenUtils decides whether the Activity can still host a dialog. When it cannot, the
            // caller gets the same default answer as for an empty map.
            if (OpenUtils.checkActivity(activity)) {
                // The dialog is built by DislikeShowTask on the UI thread, and the listener is
                // passed on to it so the user's choice is reported there.
                activity.runOnUiThread(new DislikeShowTask(activity, config, callback));
            } else {
                AdActionUtils.logError(defaultInfo);
                if (callback != null) {
                    callback.onItemClick(0, "不感兴趣");
                }
            }
        } catch (Throwable th) {
            LogUtils.logException("DislikeDialog显示异常 : ", th);
            // Any failure drops the static dialog reference so that the next attempt starts
            // without a stale instance.
            if (dislikeDialog != null) {
                dislikeDialog = null;
            }
        }
    }

    /**
     * 累加广告点击次数
     *
     * @param activity
     */
    public static synchronized void incrementAdClickCount(Context activity) {
        // Holding the class lock across read and write keeps two callers of these counter methods
        // from reading the same old value. The cast needs an Integer back, so the key must have
        // been stored as an int.
        int currentCount = (int) getAdsPref(activity, "DM_SDK_ADS_AD_CLICK_COUNT", 0);
        putAdsPref(activity, "DM_SDK_ADS_AD_CLICK_COUNT", currentCount + 1);
    }

    /**
     * 累计填充延迟时间
     *
     * @param delayTime
     */
    public static synchronized void addFillDelayTime(Context activity, long delayTime) {
        // The Long default makes getPref read with getLong. Stored 1200 plus a delay of 350 gives
        // 1550.
        long oldDelayTime = (long) getAdsPref(activity, "DM_SDK_ADS_FILL_DELAY_TIME", 0L);
        putAdsPref(activity, "DM_SDK_ADS_FILL_DELAY_TIME", oldDelayTime + delayTime);
    }

    /**
     * 累计广告请求次数
     *
     * @param activity
     */
    public static synchronized void incrementRequestAdCount(Context activity) {
        // Counts requests made, against which the success counter below can be set.
        int currentCount = (int) getAdsPref(activity, "DM_SDK_ADS_REQUEST_AD_COUNT", 0);
        putAdsPref(activity, "DM_SDK_ADS_REQUEST_AD_COUNT", currentCount + 1);
    }

    /**
     * 累计广告展示次数
     *
     * @param activity
     */
    public static synchronized void incrementAdShowCount(Context activity) {
        // Called from reportAdImpression on every impression, even one whose ad is null.
        int currentCount = (int) getAdsPref(activity, "DM_SDK_ADS_AD_SHOW_COUNT", 0);
        putAdsPref(activity, "DM_SDK_ADS_AD_SHOW_COUNT", currentCount + 1);
    }

    /**
     * 累计广告请求成功次数
     *
     * @param activity
     */
    public static synchronized void incrementRequestAdSuccessCount(Context activity) {
        // Kept in the same preference file and under the same lock as the other counters.
        int currentCount = (int) getAdsPref(activity, "DM_SDK_ADS_REQUEST_AD_SUCCESS_COUNT", 0);
        putAdsPref(activity, "DM_SDK_ADS_REQUEST_AD_SUCCESS_COUNT", currentCount + 1);
    }

    /**
     * 广告展示上报
     *
     * @param context
     * @param startTime 拉取广告的起始时间
     * @param ad
     */
    public static void reportAdImpression(final Context context, long startTime,
                                          final DMAdsApi.RTBAdsResponseInfo.Seat.Ad ad,
                                          final String TAG) {
        // The delay is measured from the moment the ad was requested. A start of 1000 and a
        // current time of 1350 give 350 ms.
        long fillDelay = System.currentTimeMillis() - startTime;
        AdActionUtils.logInfo(TAG + "广告曝光延迟: " + fillDelay + "ms");

        // 累计广告展示次数
        incrementAdShowCount(context);

        // 累计填充延迟时间
        addFillDelayTime(context, fillDelay);

        // The counters above are updated before this check, so even a null ad counts as shown and
        // adds its delay.
        if (ad == null) return;

        // The list is captured here and read later on the executor thread.
        final List<String> impressionUrls = ad.getImpressionTrackingUrlList();
        if (impressionUrls == null || impressionUrls.isEmpty()) {
            LogUtils.logWarning(TAG, "广告曝光事件的链接为空,无需上报");
            return;
        }

        // The network calls run on the SDK executor, so this method returns at once without
        // waiting for them.
        SdkHelper.getExecutorService().submit(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < impressionUrls.size(); i++) {
                    String impressionUrl = impressionUrls.get(i);
                    if (!TextUtils.isEmpty(impressionUrl)) {
                        // The bid price is turned into a string and encoded for every URL.
                        // String.replace swaps every {PRICE} in a URL, and a URL without it is
                        // sent unchanged.
                        String price = PriceEncoder.encode(ad.getBidPrice() + "");
                        impressionUrl = impressionUrl.replace("{PRICE}", price);
                        // Each URL gets one GET with no extra parameters. A failure is only logged
                        // and is not retried.
                        HttpRequester.InstanceHolder.instance.get(impressionUrl, null, new ResponseCallback() {
                            @Override
                            public void onSuccess(byte[] bytes) {
                                AdActionUtils.logDebug(TAG + "广告曝光事件上报成功 : " + new String(bytes));
                            }

                            @Override
                            public void onFailed(int i, String s) {
                                AdActionUtils.logError(TAG + "广告曝光事件上报失败 : " + s);
                            }
                        });
                    } else {
                        // The index logged is zero-based, so the first entry shows as 0.
                        AdActionUtils.logError(TAG + "广告曝光事件上报时,第" + i + "条url链接为空,取消上报");
                    }
                }
            }
        });
    }

    /**
     * 点击事件触发时,后台接口上报
     */
    public static void reportAdClick(Context context, final DMAdsApi.RTBAdsResponseInfo.Seat.Ad ad,
                                     final AdClickInfo adClick, final String TAG) {
        // 点击次数+1
        incrementAdClickCount(context);
        // The click counter was raised before this check, so it counts a click even when nothing
        // can be reported.
        if (ad != null && adClick != null) {
            final List<String> clickUrls = ad.getClickTrackingUrlList();
            if (clickUrls == null || clickUrls.isEmpty()) {
                LogUtils.logWarning(TAG, "广告点击事件的链接为空,无需上报");
                return;
            }

            // The coordinates are read inside run(), not when the task is submitted. Later changes
            // to the same AdClickInfo can therefore show up in the report.
            SdkHelper.getExecutorService().submit(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < clickUrls.size(); i++) {
                        String clickUrl = clickUrls.get(i);
                        if (!TextUtils.isEmpty(clickUrl)) {
                            // The replacement order does not matter, because "{DOWN_X}" never
                            // occurs inside "{R_DOWN_X}" once its braces are counted. Missing
                            // placeholders leave the URL as it was.
                            clickUrl = clickUrl.replace("{DOWN_X}", "" + adClick.downX)
                                    .replace("{DOWN_Y}", "" + adClick.downY)
                                    .replace("{UP_X}", "" + adClick.upX)
                                    .replace("{UP_Y}", "" + adClick.upY)
                                    .replace("{WIDTH}", "" + adClick.width)
                                    .replace("{HEIGHT}", "" + adClick.height)
                                    .replace("{R_DOWN_X}", "" + adClick.rDownX)
                                    .replace("{R_DOWN_Y}", "" + adClick.rDownY)
                                    .replace("{R_UP_X}", "" + adClick.rUpX)
                                    .replace("{R_UP_Y}", "" + adClick.rUpY)
                                    .replace("{SLD}", "" + adClick.sld);
                            // Callbacks only log. Nothing here tells the caller whether the click
                            // report reached the server.
                            HttpRequester.InstanceHolder.instance.get(clickUrl, null, new ResponseCallback() {
                                @Override
                                public void onSuccess(byte[] bytes) {
                                    AdActionUtils.logDebug(TAG + "广告点击事件上报成功 : " + new String(bytes));
                                }

                                @Override
                                public void onFailed(int i, String s) {
                                    AdActionUtils.logError(TAG + "广告点击事件上报失败 : " + s);
                                }
                            });
                        } else {
                            AdActionUtils.logError(TAG + "广告点击事件上报时,第" + i + "条url链接为空,取消上报");
                        }
                    }
                }
            });
        }
    }

    /**
     * 跳转到H5页面进行浏览和下载
     *
     * @param context
     * @param ad
     */
    public static void openH5Page(Context context, DMAdsApi.RTBAdsResponseInfo.Seat.Ad ad,
                                  AdClickCallback callback) {
        try {
            String url = "";
            // The click-through URL wins over the landing URL when both are set. A null ad throws
            // and ends in the catch.
            if (!TextUtils.isEmpty(ad.getClickThroughUrl())) {
                // 点击跳转地址
                url = ad.getClickThroughUrl();
            } else if (!TextUtils.isEmpty(ad.getLandingUrl())) {
                // 落地页地址
                url = ad.getLandingUrl();
            }
            if (!TextUtils.isEmpty(url)) {
                if (context != null) {
                    // The callback travels with the task, so whether it fires is decided inside
                    // H5JumpTask.
                    H5JumpTask h5JumpTask = new H5JumpTask(callback, context, url);
                    // From an Activity the task goes to its UI thread. Any other context posts it
                    // to the SDK main handler, and if no handler exists the jump is only logged.
                    if (context instanceof Activity) {
                        ((Activity) context).runOnUiThread(h5JumpTask);
                    } else {
                        if (SdkHelper.MainHandler.handler != null) {
                            SdkHelper.MainHandler.handler.post(h5JumpTask);
                        } else {
                            AdActionUtils.logError("跳转WebView页面失败,无法切换主线程");
                        }
                    }
                } else {
                    logError("无法跳转WebView页面,Activity为null");
                }
            } else {
                logError("无法跳转WebView页面,url地址为空");
            }
        } catch (Throwable th) {
            logError("打开H5页面异常 : " + th);
        }
    }

    /**
     * 统一处理点击事件
     *
     * @param activity
     * @param ad
     */
    public static void onAdClick(Context activity, DMAdsApi.RTBAdsResponseInfo.Seat.Ad ad) {
        // A click routed this way gives the caller neither a click callback nor download progress.
        handleClickAction(activity, ad, null, null);
    }

    /**
     * 处理广告点击事件，即点击后的跳转
     *
     * @param context
     * @param ad
     * @param callback
     */
    public static void handleClickAction(Context context, DMAdsApi.RTBAdsResponseInfo.Seat.Ad ad,
                                         AdClickCallback callback, DownloadCallback downloadCallback) {
        try {
            if (ad == null) {
                AdActionUtils.logError("全局处理点击事件方法中Ad为null");
                return;
            }

            // A non-empty deeplink takes priority. The mini program is only tried when the ad has
            // no deeplink at all.
            if (!TextUtils.isEmpty(ad.getDeeplinkUrl())) {
                // 优先使用deeplink直接打开app
                int openResult = openDeeplink(context, ad); // 尝试打开Deeplink

                // A result of 1 covers a failed launch and also a launch after which this app
                // stayed in the foreground. In both cases the download dialog is shown if there is
                // a download URL, and otherwise control falls through to the H5 page.
                if (openResult == 1) {
                    if (!TextUtils.isEmpty(ad.getDownloadUrl())) {
                        showDownloadDialog(context, ad, callback, downloadCallback);
                        return;
                    }
                } else {
                    // A result of 0 means the other app took the foreground. This counts as the
                    // click, and no further target is tried.
                    if (callback != null) {
                        callback.onClick();
                    }
                    return;
                }
            } else {
                // Without a deeplink, a download URL is preferred over the mini program. For
                // example, an ad with both a download URL and a mini program name shows the
                // dialog.
                if (!TextUtils.isEmpty(ad.getDownloadUrl())) {
                    showDownloadDialog(context, ad, callback, downloadCallback);
                    return;
                } else if (!TextUtils.isEmpty(ad.getMiniAppName())
                        && !TextUtils.isEmpty(ad.getMiniAppPath())) {
                    // The mini program needs both a name and a path. If opening it fails, control
                    // falls through to the H5 page.
                    boolean openMiniAppResult = openWxMiniProgram(context, ad);
                    if (openMiniAppResult) {
                        // 小程序跳转,算作点击
                        if (callback != null) {
                            callback.onClick();
                        }
                        return;
                    }
                }
            }

            // This is the fallback for every path that did not return above, and it may be reached
            // with a callback that has not fired yet.
            openH5Page(context, ad, callback);
        } catch (Throwable th) {
            LogUtils.logException("全局处理点击事件方法出现异常 : ", th);
        }
    }

    /**
     * 显示Dislike弹框
     *
     * @param cxt
     * @param ad
     */
    public static void showDislike(Context cxt, DMAdsApi.RTBAdsResponseInfo.Seat.Ad ad, String TAG,
                                    final DMTemplateAd.DislikeAdListener callback) {
        try {
            boolean isActivity = false;
            // A null context fails the instanceof test as well, so it takes the non-Activity
            // branch.
            if (cxt != null && cxt instanceof Activity) {
                isActivity = true;
            }
            if (isActivity) {
                Activity activity = (Activity) cxt;
                // DislikeClickTask wraps the caller's listener, together with the tag and the ad,
                // for the dialog to call once the user picks.
                AdActionUtils.showDislikeDialog(activity, new DislikeClickTask(callback, TAG, ad));
            } else {
                // 不是Activity,无法显示 Dislike弹框
                String msg = "用户传入的Context不是Activity,无法展示Dislike弹框,直接回调不感兴趣";
                AdActionUtils.logInfo(TAG + msg);
                // Without an Activity, the listener gets index 0 and the default reason at once,
                // as showDislikeDialog does when it has no reasons.
                if (callback != null)
                    callback.onItemClick(0, "不感兴趣");
                else
                    AdActionUtils.logError(TAG + "DislikeDialog-onItemClick()被监听到,callback为空");

                // 上报Dislike事件
                AdActionUtils.reportDislikeAction(ad, 101, TAG);
            }
        } catch (Throwable th) {
            AdActionUtils.logError(TAG + "showDislike()处理出现异常 : " + th);
        }
    }

    /**
     * 下载弹框中点击链接后打开WebView页面
     *
     * @param context
     * @param url
     */
    public static void openWebView(Context context, String url) {
        try {
            String info;
            if (!TextUtils.isEmpty(url)) {
                if (context != null) {
                    // The URL travels to WebViewActivity as the "web_url" extra.
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("web_url", url);
                    // NEW_TASK lets a non-Activity context, such as the application context, start
                    // the activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    return;
                }
                info = "下载弹框中点击链接无法跳转WebView,Activity为null";
            } else {
                info = "下载弹框中点击链接无法跳转WebView,url地址为空";
            }
            // Reached only for a null context or an empty URL, since a successful start returns
            // early.
            logError(info);
        } catch (Throwable th) {
            logError("下载弹框中点击链接打开H5页面异常 : " + th);
        }
    }

    /**
     * 判断当前video广告是否支持在线播放
     *
     * @param videoUrl
     * @return
     */
    public static boolean isVideoStreamable(String videoUrl, String TAG) {
        HttpURLConnection connection = null;
        try {
            // This opens a real connection on the calling thread, so it must not run on the main
            // thread. Android would throw there, and the method would then return false.
            URL url = new URL(videoUrl);
            connection = (HttpURLConnection) url.openConnection();
            // HEAD fetches only the headers, which is all the checks below read.
            connection.setRequestMethod("HEAD"); // 仅获取头部信息
            connection.connect();

            // 检查 Content-Type 是否支持视频流格式
            String contentType = connection.getHeaderField("Content-Type");
            AdActionUtils.logDebug(TAG + "检查视频广告是否支持在线播放,contentType = " + contentType);

            // startsWith accepts a type with parameters, such as "video/mp4; codecs=…". The
            // playlist type must match exactly.
            if (!TextUtils.isEmpty(contentType) && (contentType.startsWith("video/")
                    || contentType.equals("application/vnd.apple.mpegurl"))) {
                // 进一步检查是否支持 Range 请求(即流媒体传输)
                String rangeSupport = connection.getHeaderField("Accept-Ranges");
                // Only the exact value "bytes" counts. "none" or a missing header returns false
                // even for a video type.
                if (!TextUtils.isEmpty(rangeSupport) && "bytes".equals(rangeSupport)) {
                    return true; // 视频支持流媒体播放
                }
            }
        } catch (Throwable e) {
            AdActionUtils.logError(TAG + "检查视频广告是否支持在线播放出现异常 : " + e);
        } finally {
            if (connection != null) {
                // The connection is released on every path, including after an exception.
                connection.disconnect();
            }
        }
        // Any failure, including a bad URL or an unreachable host, ends here as false.
        return false;
    }


    /********************************************************
     *
     * 下载相关工具类
     *
     ********************************************************/


    /**
     * 打开下载提示弹狂
     *
     * @param activity
     * @param ad
     * @param callback 点击回调
     */
    public static void showDownloadDialog(final Context activity, final DMAdsApi.RTBAdsResponseInfo.Seat.Ad ad,
                                          AdClickCallback callback, DownloadCallback downloadCallback) {
        try {
            String info = "打开下载提示弹框失败,Context 为空";
            if (activity != null) {
                // The dialog task receives both callbacks, so click and download progress are
                // reported from inside it.
                DownloadDialogTask runnable = new DownloadDialogTask(ad, activity, callback, downloadCallback);
                // Threading follows openH5Page: the Activity's UI thread, or else the main
                // handler.
                if (activity instanceof Activity) {
                    ((Activity) activity).runOnUiThread(runnable);
                } else {
                    if (SdkHelper.MainHandler.handler != null) {
                        SdkHelper.MainHandler.handler.post(runnable);
                    } else {
                        info = "打开下载提示弹框失败,无法切换主线程";
                        AdActionUtils.logError(info);
                    }
                }
                // Returns even when no handler could take the task. That case was already logged
                // above, so the null-context message below is not repeated.
                return;
            }
            AdActionUtils.logError(info);
        } catch (Throwable th) {
            LogUtils.logException("打开下载提示弹框异常: ", th);
        }
    }


    /**
     * H5触发的下载
     *
     * @param activity
     * @param url
     */
    public static void startH5Download(Context activity, String url, String TAG) {
        // A null context does nothing, and nothing is logged.
        if (activity != null) {
            try {
                // The tag passed in is handed to H5DownloadTask along with the URL and context.
                H5DownloadTask h5DownloadTask = new H5DownloadTask(url, activity, TAG);
                if (activity instanceof Activity) {
                    ((Activity) activity).runOnUiThread(h5DownloadTask);
                } else {
                    if (SdkHelper.MainHandler.handler != null) {
                        SdkHelper.MainHandler.handler.post(h5DownloadTask);
                    } else {
                        AdActionUtils.logError("H5触发的下载失败,无法切换主线程");
                    }
                }
            } catch (Throwable th) {
                LogUtils.logException("H5触发的下载发生异常: ", th);
            }
        }
    }

    /**
     * 通用的下载上报方法，使用广告事件上报
     */
    public static void reportDownloadEvent(final DMAdsApi.RTBAdsResponseInfo.Seat.Ad ad,
                                           final int type) {
        if (ad == null) return;
        final String reportType;
        // 4: 开始下载, 5: 下载完成
        if (type == 4) {
            reportType = "开始下载";
        } else if (type == 5) {
            reportType = "下载完成";
        } else {
            reportType = "";
        }
        final List<DMAdsApi.RTBAdsResponseInfo.Seat.Ad.EventTrack> eventTrackList = ad.getEventTrackList();
        if (eventTrackList == null || eventTrackList.isEmpty()) {
            // The label is passed as the log tag here, so for an unknown type the tag is empty.
            LogUtils.logWarning(reportType, "->上报失败,EventTrack为空");
            return;
        }

        SdkHelper.getExecutorService().submit(new Runnable() {
            @Override
            public void run() {

                for (int i = 0; i < eventTrackList.size(); i++) {
                    DMAdsApi.RTBAdsResponseInfo.Seat.Ad.EventTrack eventTrack = eventTrackList.get(i);
                    // Every track of the requested type is sent, not just the first. In this
                    // respect it differs from reportInstallComplete.
                    if (eventTrack != null && eventTrack.getType() == type) {
                        List<String> trackingUrlList = eventTrack.getUrlList();
                        if (trackingUrlList != null && !trackingUrlList.isEmpty()) {
                            for (int j = 0; j < trackingUrlList.size(); j++) {
                                String url = trackingUrlList.get(j);
                                if (!TextUtils.isEmpty(url)) {
                                    // The URL is sent as stored, with no placeholder substitution.
                                    HttpRequester.InstanceHolder.instance.get(url, null, new ResponseCallback() {
                                        @Override
                                        public void onSuccess(byte[] bytes) {
                                            AdActionUtils.logDebug(LogUtils.newBuilder("示例->").append(reportType)
                                                    .append("->上报成功 : ").append(new String(bytes)).toString());
                                        }

                                        @Override
                                        public void onFailed(int i, String s) {
                                            AdActionUtils.logError(LogUtils.newBuilder("示例->").append(reportType)
                                                    .append("->上报失败 : ").append(s).toString());
                                        }
                                    });
                                } else {
                                    AdActionUtils.logError(LogUtils.newBuilder("示例->").append(reportType)
                                            .append("->上报时,第").append(j)
                                            .append("条url链接为空,取消上报").toString());
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 通过DeepLink的方式打开其它app
     *
     * @return 0 已跳转且当前App不在前台, 1 其他情况
     */
    public static int openDeeplink(Context activity, DMAdsApi.RTBAdsResponseInfo.Seat.Ad ad) {
        // ret becomes 0 only after a launch that put this app in the background. Every other
        // outcome returns 1.
        int ret = 1;
        String errType = "";
        try {
            // A null ad or an unparsable link throws into the generic catch and is reported as
            // "3".
            Uri uri = Uri.parse(ad.getDeeplinkUrl());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // A link without a host has a null host, and that also ends in the "3" branch. Hosts
            // ending in one of the two listed domains additionally get SINGLE_TOP and CLEAR_TASK.
            if (!uri.getHost().endsWith("taobao.com") && !uri.getHost().endsWith("tmall.com")) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } else {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }

            // ActivityNotFoundException from this call means no installed app handles the link. It
            // becomes reason "2".
            activity.startActivity(intent);
            // The check runs immediately after startActivity. If the other app has not yet come
            // up, the result is 1.
            boolean isAppInForeground = PlatformUtils.isAppInForeground(activity);
            AdActionUtils.logError("Deeplink打开应用, 当前App是否还在前台 : " + isAppInForeground);

            if (isAppInForeground) {
                // 当前app仍处于前台
                ret = 1;
                errType = "1";
            } else {
                ret = 0;
                // The pending task in AppMonitor is left there for later handling of this ad's
                // deeplink.
                AppMonitor.pendingDeepLink = new DeeplinkCallbackTask(ad, 0);
            }
        } catch (ActivityNotFoundException anfe) {
            logError("使用DeepLink打开应用失败,App未安装: " + anfe);
            errType = "2";
        } catch (Throwable e) {
            logError("使用DeepLink打开应用异常: " + e);
            errType = "3";
        } finally {
            // 在点击打开app时，把无法打开的原因上报
            reportDeeplinkTrack(ad, ret, errType, 0);
        }
        // Because of the finally block, a report goes out before this value reaches the caller.
        return ret;
    }

    /**
     * 上报Deeplink行为
     *
     * @param ad
     * @param errCode
     */
    public static void reportDeeplinkTrack(DMAdsApi.RTBAdsResponseInfo.Seat.Ad ad,
                                           final int errCode,
                                           final String errMsg,
                                           final long timestamp) {
        if (ad == null) return;
        // One URL list serves both the click report and the background-time report; the timestamp
        // argument chooses between them.
        final List<String> urls = ad.getDpTrackingUrlList();
        if (urls == null || urls.isEmpty()) {
            AdActionUtils.logError("示例->Deeplink事件上报的链接为空,无需上报");
            return;
        }
        SdkHelper.getExecutorService().submit(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < urls.size(); i++) {
                    String url = urls.get(i);
                    if (!TextUtils.isEmpty(url)) {
                        // Both placeholders are filled for every URL. With a result of 1 and
                        // reason "2", for example, the URL carries 1 and 2.
                        String trackUrl = url.replace("{DP_RESULT}", errCode + "")
                                .replace("{DP_REASON}", errMsg);
                        HttpRequester httpRequester = HttpRequester.InstanceHolder.instance;
                        // A positive timestamp selects the background-time report. Only URLs
                        // containing the listed tracking host are sent, with {__OPEN_APP_TS__}
                        // filled in, and the others are skipped by continue.
                        if (timestamp > 0) {
                            // The host test uses the raw URL, so substitution cannot change which
                            // URLs qualify.
                            if (!url.contains("adx-track.example")) continue;
                            trackUrl = trackUrl.replace("{__OPEN_APP_TS__}", timestamp + "");
                            httpRequester.get(trackUrl, null, new ResponseCallback() {
                                @Override
                                public void onSuccess(byte[] bytes) {
                                    AdActionUtils.logDebug(LogUtils.newBuilder("示例->Deeplink事件上报切后台时间成功 : ")
                                            .append(new String(bytes)).toString());
                                }

                                @Override
                                public void onFailed(int i, String s) {
                                    LogUtils.logWarning("示例->Deeplink事件上报切后台时间失败 : ", s);
                                }
                            });
                        } else {
                            // With timestamp 0, every non-empty URL is sent and the time
                            // placeholder is left as it was.
                            httpRequester.get(trackUrl, null, new ResponseCallback() {
                                @Override
                                public void onSuccess(byte[] bytes) {
                                    AdActionUtils.logDebug(LogUtils.newBuilder("示例->Deeplink点击事件上报成功 : ")
                                            .append(new String(bytes)).toString());
                                }

                                @Override
                                public void onFailed(int i, String s) {
                                    LogUtils.logWarning("示例->Deeplink点击事件上报失败 : ", s);
                                }
                            });
                        }
                    } else {
                        AdActionUtils.logError("示例->Deeplink事件上报时,第" + i + "条url链接为空,取消上报");
                    }
                }
            }
        });
    }

    /**
     * 上报Dislike行为
     */
    public static void reportDislikeAction(DMAdsApi.RTBAdsResponseInfo.Seat.Ad ad, final int operateType,
                                           final String TAG) {
        // 上报Dislike事件
        if (ad == null) return;
        // The tracks are captured for the executor task. Those of type 100 carry the dislike URLs.
        final List<DMAdsApi.RTBAdsResponseInfo.Seat.Ad.EventTrack> eventTrackList =
                ad.getEventTrackList();
        if (eventTrackList == null || eventTrackList.isEmpty()) {
            LogUtils.logWarning(TAG, "Dislike行为上报失败,EventTrack为空");
            return;
        }
        SdkHelper.getExecutorService().submit(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < eventTrackList.size(); i++) {
                    DMAdsApi.RTBAdsResponseInfo.Seat.Ad.EventTrack eventTrack = eventTrackList.get(i);
                    // 100: Dislike事件
                    if (eventTrack != null && eventTrack.getType() == 100) {
                        List<String> urlList = eventTrack.getUrlList();
                        if (urlList != null && !urlList.isEmpty()) {
                            for (int j = 0; j < urlList.size(); j++) {
                                String dislikeUrl = urlList.get(j);
                                if (!TextUtils.isEmpty(dislikeUrl)) {
                                    // This placeholder has underscores rather than braces. An
                                    // operate type of 101 turns "__OPERATE_TYPE__" into "101".
                                    dislikeUrl = dislikeUrl.replace("__OPERATE_TYPE__", operateType + "");
                                    // Every URL of every type-100 track is requested. Failures are
                                    // only logged.
                                    HttpRequester.InstanceHolder.instance.get(dislikeUrl, null, new ResponseCallback() {
                                        @Override
                                        public void onSuccess(byte[] bytes) {
                                            AdActionUtils.logDebug(TAG + "Dislike行为上报成功 : " + new String(bytes));
                                        }

                                        @Override
                                        public void onFailed(int i, String s) {
                                            AdActionUtils.logError(TAG + "Dislike行为上报失败 : " + s);
                                        }
                                    });
                                } else {
                                    AdActionUtils.logError(TAG + "Dislike行为上报时,第" + j + "条url链接为空,取消上报");
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * The event must not be null, since it is read without a check.
     */
    public static void recordDownPosition(Context context, AdClickInfo adClick, MotionEvent event) {
        if (adClick != null) {
            // getX and getY are in pixels relative to the touched view. The raw screen coordinates
            // are converted to dp for the r* fields.
            adClick.downX = event.getX();
            adClick.downY = event.getY();
            adClick.rDownX = OpenUtils.px2dip(context, event.getRawX());
            adClick.rDownY = OpenUtils.px2dip(context, event.getRawY());
        } else {
            AdActionUtils.logError("adClick为空,暂不获取屏幕按下的坐标");
        }
    }

    /**
     * The event must not be null, just as for recordDownPosition.
     */
    public static void recordUpPosition(Context context, AdClickInfo adClick, MotionEvent event,
                                        DMAdsApi.RTBAdsResponseInfo.Seat.Ad ad, boolean report, String tag) {
        if (adClick != null) {
            adClick.upX = event.getX();
            adClick.upY = event.getY();
            adClick.rUpX = OpenUtils.px2dip(context, event.getRawX());
            adClick.rUpY = OpenUtils.px2dip(context, event.getRawY());
            // sld is always set to 0 here before the report fills {SLD}.
            adClick.sld = 0;
            // The report reads the down fields too, so recordDownPosition must already have run
            // for this click.
            if (report) {
                reportAdClick(context, ad, adClick, tag);
            }
        } else {
            LogUtils.logWarning(tag, "adClick为空,无法触发广告点击上报事件");
        }
    }

    /**
     * 给广告View绑定全局事件
     *
     * @param activity
     * @param rootView
     */
    public static void bindGlobalLayout(Context activity,
                                        View rootView, AdClickInfo adClick) {
        if (rootView != null && adClick != null) {
            // Each call registers one more listener, and none is removed here. Binding the same
            // view twice leaves two listeners active.
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new GlobalLayoutListener(rootView, adClick, activity));
        }
    }

    /**
     * 按钮点击区域放大
     *
     * @param context
     * @param clickArea
     * @param dspId
     * @param config
     * @param templateId
     * @param tag
     */
    public static void enlargeClickArea(Context context, View clickArea, long dspId,
                                        AdConfig config, int templateId, String tag) {
        try {
            // A null view stops the method before any config is read.
            if (clickArea == null) {
                AdActionUtils.logError("要放大点击的按钮为空");
                return;
            }
            // Like the shake option, this reads AdConfig's static list. The config argument is not
            // consulted.
            List<Config.TargetOption> clickAreaOptions = AdConfig.clickAreaOptionList;
            if (clickAreaOptions == null || clickAreaOptions.isEmpty()) {
                AdActionUtils.logError(tag + "点击放大配置为空,无法放大按钮点击区域");
                return;
            }
            for (int i = 0; i < clickAreaOptions.size(); i++) {
                Config.TargetOption clickAreaOption = clickAreaOptions.get(i);
                if (clickAreaOption != null && clickAreaOption.getOpen()) {
                    Config.TargetOption.ClientOption clientOption = clickAreaOption.getClientOption();
                    if (clientOption != null) {
                        //DSP列表
                        List<Integer> dspIdList = clientOption.getDspIdList();
                        //模版ID列表
                        List<Long> templateIdList = clientOption.getTemplateIdList();

                        // Unlike the shake option, an empty DSP list never matches here. Both
                        // lists must be non-empty.
                        if (dspIdList != null && !dspIdList.isEmpty() && templateIdList != null && !templateIdList.isEmpty()) {
                            for (int j = 0; j < dspIdList.size(); j++) {
                                // The Integer is unboxed for comparison with the long dspId, and a
                                // null element throws into the catch.
                                if (dspId == dspIdList.get(j)) {
                                    for (int k = 0; k < templateIdList.size(); k++) {
                                        Long templateIdTemp = templateIdList.get(k);
                                        if (templateId == templateIdTemp) {
                                            long currentTime = System.currentTimeMillis();

                                            String startTime = clientOption.getStartTime();
                                            if (!TextUtils.isEmpty(startTime)) {
                                                // The window rules match the shake option: start
                                                // inclusive, end exclusive, with the first matching
                                                // option deciding.
                                                long currentStartTime = PlatformUtils.parseTimeMillis(startTime);
                                                if (currentTime < currentStartTime) {
                                                    // 当前时间还未到达配置的开启时间
                                                    AdActionUtils.logError(tag + "点击区域扩大功能开启时间未到 : " + startTime);
                                                    return;
                                                }
                                            }

                                            String endTime = clientOption.getEndTime();
                                            if (!TextUtils.isEmpty(endTime)) {
                                                long currentEndTime = PlatformUtils.parseTimeMillis(endTime);
                                                if (currentTime >= currentEndTime) {
                                                    // 当前时间已经大于/等于了配置的结束时间
                                                    AdActionUtils.logError(tag + "点击区域扩大功能关闭时间已到 : " + endTime);
                                                    return;
                                                }
                                            }

                                            String clickScale = clickAreaOption.getValue();
                                            AdActionUtils.logInfo(tag + "配置的点击区域放大倍数为 : " + clickScale);
                                            // A value without the prefix changes nothing, and the
                                            // search still ends at the return below. For example,
                                            // "HOT_AREA-2" becomes 2, while a non-numeric rest
                                            // throws into the catch.
                                            if (!TextUtils.isEmpty(clickScale) && clickScale.contains("HOT_AREA-")) {
                                                clickScale = clickScale.replace("HOT_AREA-", "");
                                                Integer scaleInt = Integer.valueOf(clickScale);
                                                if (scaleInt > 0) {
                                                    // The button height is looked up by resource name in
                                                    // the host app's package. getDimension returns it in
                                                    // pixels.
                                                    float btnHeight = context.getResources().getDimension(
                                                            PlatformUtils.appResources.getIdentifier("dm_plash_ad_btn_height",
                                                                    "dimen", PlatformUtils.appPackageName));
                                                    // 放大系数 (正方形直接除2,和正常情况正方形对半切一下是一样的)
                                                    int scaleFactor = (int) btnHeight / 2 * scaleInt;

                                                    AdActionUtils.logDebug(tag + "按钮的点击放大倍数为 " + value(clickAreaOption) + " , 放大值 = " + scaleFactor);

                                                    // 获取放大的选项
                                                    int ratio = clickAreaOption.getRatio();
                                                    AdActionUtils.logInfo(tag + "点击放大生效比例是万分之 " + ratio);
                                                    // Here a ratio of 0 or less enables the enlargement
                                                    // for every user. In the shake option the same ratio
                                                    // disables it.
                                                    if (ratio > 0) {
                                                        // 随机一个数
                                                        int randomInt = PlatformUtils.randomInt(10000);
                                                        if (randomInt <= ratio) {
                                                            // 生成的随机数小于配置的ratio,则允许放大
                                                            View parent = (View) clickArea.getParent();
                                                            parent.post(new ClickAreaScaleTask(clickArea, scaleFactor, parent));
                                                            AdActionUtils.logInfo(tag + "万分之 " + ratio + " 用户点击放大,设置完成");
                                                        } else {
                                                            AdActionUtils.logError(tag + "当前点击放大失败,生成的随机数是 : " + randomInt);
                                                        }
                                                    } else {
                                                        // 按钮的点击区域放大,没有概率,所有用户都生效
                                                        View parent = (View) clickArea.getParent();
                                                        parent.post(new ClickAreaScaleTask(clickArea, scaleFactor, parent));
                                                        AdActionUtils.logInfo(tag + "点击放大所有用户都生效,设置完成");
                                                    }
                                                }
                                            }
                                            // Any matching option ends the search here, whether or
                                            // not it enlarged anything.
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Throwable th) {
            AdActionUtils.logError(tag + "按钮点击区域扩大发生异常 : " + th);
        }
    }

    /**
     * Used only to build the debug log line above.
     */
    private static String value(Config.TargetOption option) {
        return option.getValue();
    }

    /**
     * 按配置的比例减少点击回调
     *
     * @param dspId
     * @param templateId
     * @param tag
     * @return true 回调点击, false 不回调
     */
    public static boolean shouldReduceClick(long dspId, int templateId, String tag) {
        // true means the click callback should be delivered, and false means it is suppressed.
        // Every path that finds no applicable option returns true.
        try {
            // 加载配置实例
            if (ConfigRequester.adConfig != null) {
                List<Config.TargetOption> reduceList = AdConfig.reduceClickList;
                if (reduceList != null && !reduceList.isEmpty()) {
                    for (int i = 0; i < reduceList.size(); i++) {
                        Config.TargetOption reduceOption = reduceList.get(i);
                        if (reduceOption != null && reduceOption.getOpen()) {
                            Config.TargetOption.ClientOption clientOption = reduceOption.getClientOption();
                            if (clientOption != null) {
                                //DSP列表
                                List<Integer> dspIdList = clientOption.getDspIdList();
                                //模版ID列表
                                List<Long> templateIdList = clientOption.getTemplateIdList();

                                // As in enlargeClickArea, both lists must be non-empty, and there
                                // is no wildcard DSP.
                                if (dspIdList != null && !dspIdList.isEmpty() && templateIdList != null && !templateIdList.isEmpty()) {
                                    for (int j = 0; j < dspIdList.size(); j++) {
                                        if (dspId == dspIdList.get(j)) {
                                            for (int k = 0; k < templateIdList.size(); k++) {
                                                Long templateIdTemp = templateIdList.get(k);
                                                if (templateId == templateIdTemp) {
                                                    long currentTime = System.currentTimeMillis();

                                                    String startTime = clientOption.getStartTime();
                                                    if (!TextUtils.isEmpty(startTime)) {
                                                        long currentStartTime = PlatformUtils.parseTimeMillis(startTime);
                                                        if (currentTime < currentStartTime) {
                                                            AdActionUtils.logError(tag + "减少点击回调功能开启时间未到 : " + startTime);
                                                            // Outside the window the option does not reduce
                                                            // anything, so the callback is delivered.
                                                            return true;
                                                        }
                                                    }

                                                    String endTime = clientOption.getEndTime();
                                                    if (!TextUtils.isEmpty(endTime)) {
                                                        long currentEndTime = PlatformUtils.parseTimeMillis(endTime);
                                                        if (currentTime >= currentEndTime) {
                                                            AdActionUtils.logError(tag + "减少点击回调功能关闭时间已到 : " + endTime);
                                                            return true;
                                                        }
                                                    }

                                                    int ratio = reduceOption.getRatio();
                                                    AdActionUtils.logInfo(tag + "点击回调的减少比例是万分之 " + ratio);
                                                    // A ratio of 10000 or more suppresses every
                                                    // callback. Below that, a draw up to 10000 minus the
                                                    // ratio delivers it. With a ratio of 3000, a draw of
                                                    // 6500 delivers and a draw of 8000 suppresses.
                                                    if (ratio > 0) {
                                                        if (ratio < 10000) {
                                                            // 随机一个数
                                                            int randomInt = PlatformUtils.randomInt(10000);
                                                            AdActionUtils.logError(tag + "减少点击回调比例,生成的随机数是 : " + randomInt);
                                                            if (randomInt <= 10000 - ratio) {
                                                                return true;
                                                            }
                                                        }
                                                        return false;
                                                    }
                                                    // A ratio of 0 or less on a matching option disables
                                                    // the reduction.
                                                    return true;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Throwable th) {
            AdActionUtils.logError(tag + "设置点击率减少比例异常 :" + th);
        }
        // Reached when no option matches, when the config is not loaded, and after an exception.
        return true;
    }

    /**
     * 打开微信小程序
     *
     * @param activity
     * @param ad
     */
    public static boolean openWxMiniProgram(final Context activity,
                                            DMAdsApi.RTBAdsResponseInfo.Seat.Ad ad) {
        try {
            // The app id comes from the common preference file. Without it, no reflection is
            // attempted.
            String wxAppId = (String) getCommonPref(activity, "DM_SDK_COMMON_THIRD_WX_APP_ID", "");
            if (!TextUtils.isEmpty(wxAppId)) {
                //反射创建WXAPI对象
                Class wxApiClazz = Class.forName("com.tencent.mm.opensdk.openapi.WXAPIFactory");
                Method createMethod = wxApiClazz.getMethod("createWXAPI", Context.class, String.class);
                createMethod.setAccessible(true);
                // createWXAPI is static, so the class object passed as receiver is ignored.
                Object wxApi = createMethod.invoke(wxApiClazz, activity, wxAppId);
                Class wxApiImplClazz = wxApi.getClass();
                Method isWxInstalledMethod = wxApiImplClazz.getMethod("isWXAppInstalled");
                // The installed check is made on the object the factory returns, through its
                // runtime class.
                boolean isWxInstalled = (boolean) isWxInstalledMethod.invoke(wxApi);

                if (isWxInstalled) {
                    //反射创建WXLaunchMiniProgram.Req对象
                    Class reqClazz = Class.forName("com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram$Req");
                    Object req = reqClazz.newInstance();
                    Field userName = reqClazz.getDeclaredField("userName");
                    userName.setAccessible(true);
                    userName.set(req, ad.getMiniAppName());
                    Field path = reqClazz.getDeclaredField("path");
                    path.setAccessible(true);
                    path.set(req, ad.getMiniAppPath());
                    Field field = reqClazz.getDeclaredField("MINIPTOGRAM_TYPE_RELEASE");
                    // The constant is read from the static field with a null receiver. It is then
                    // stored in miniprogramType to request the release build.
                    int MINIPTOGRAM_TYPE_RELEASE = (int) field.get(null);
                    Field miniprogramType = reqClazz.getDeclaredField("miniprogramType");
                    miniprogramType.setAccessible(true);
                    miniprogramType.set(req, MINIPTOGRAM_TYPE_RELEASE);

                    // getMethod needs the declared parameter type, so sendReq is looked up with
                    // Req's superclass rather than with Req itself.
                    Method sendReqMethod = wxApiImplClazz.getMethod("sendReq", reqClazz.getSuperclass());
                    sendReqMethod.setAccessible(true);

                    boolean result = (boolean) sendReqMethod.invoke(wxApi, req);
                    AdActionUtils.logInfo("打开微信小程序是否成功: " + result);
                    // The returned flag is sendReq's own result. handleClickAction treats true as
                    // the click.
                    return result;
                } else {
                    AdActionUtils.logError("手机未安装微信,无法打开小程序");
                }
            } else {
                AdActionUtils.logError("wxAppId为空,无法打开微信小程序");
            }
        } catch (Throwable th) {
            LogUtils.logException("WX小程序打开异常 : ", th);
        }
        return false;
    }


    /**
     * 竞价成功事件上报
     *
     * @param eventUrls
     * @param realPrice
     */
    public static void reportBidWin(List<String> eventUrls, long realPrice, String TAG) {
        if (eventUrls == null || eventUrls.isEmpty()) {
            LogUtils.logWarning(TAG, "竞价成功事件上报的链接为空,无需上报");
            return;
        }
        // All URLs are reported from one executor task. Each goes through reportBidResult with no
        // error code, so {ERROR_CODE} is left unfilled.
        SdkHelper.getExecutorService().submit(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < eventUrls.size(); i++) {
                    reportBidResult(eventUrls.get(i), realPrice, true, null, TAG);
                }
            }
        });
    }

    /**
     * 竞价结果上报
     */
    public static void reportBidResult(String url, long realPrice, final boolean win,
                                       DMAdBiddingCode errorCode,
                                       final String TAG) {
        // The log prefix is the caller's tag plus a label chosen by win.
        String LOG_TAG = LogUtils.newBuilder(TAG).append(win ? "竞价成功事件->" : "竞价失败事件->").toString();
        if (!TextUtils.isEmpty(url)) {
            // The price is encoded as a decimal string. For example, 150 is encoded from "150"
            // before it replaces {PRICE}.
            String encryptPrice = PriceEncoder.encode(realPrice + "");
            url = url.replace("{PRICE}", encryptPrice);
            // 广告竞价失败时才会存在该错误码
            if (errorCode != null) {
                url = url.replace("{ERROR_CODE}", errorCode.getCode() + "");
            }
            // The request is started from the calling thread, which is the executor when reached
            // through reportBidWin.
            HttpRequester.InstanceHolder.instance.get(url, null, new ResponseCallback() {
                @Override
                public void onSuccess(byte[] bytes) {
                    String result = new String(bytes);
                    AdActionUtils.logDebug(LOG_TAG + "上报成功 : " + result);
                }

                @Override
                public void onFailed(int i, String s) {
                    AdActionUtils.logError(LOG_TAG + "上报失败 : " + s);
                }
            });
        } else {
            LogUtils.logWarning(LOG_TAG, "上报时,url链接为空,取消上报");
        }
    }

    /**
     * 获取存储数据
     *
     * @param context
     * @param key
     * @param defValue
     */
    public static Object getAdsPref(Context context, String key, Object defValue) {
        // Counters and delays live in the ads preference file, separate from the common file used
        // for settings such as the WeChat app id.
        return getPref(context, "DM_SDK_ADS_SHARED_NAME", key, defValue);
    }

    /**
     * Reads key from the named preference file as the type of defValue; defValue when absent.
     */
    public static Object getPref(Context context, String fileName, String key, Object defValue) {
        SharedPreferences preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        // The stored value is read with the getter matching defValue's runtime type. Any other
        // type, including a null defValue, returns defValue even when the key exists.
        if (preferences.contains(key)) {
            if (defValue instanceof String) {
                return preferences.getString(key, (String) defValue);
            } else if (defValue instanceof Integer) {
                // If the key holds a value of another type, SharedPreferences throws
                // ClassCastException here rather than returning the default.
                return preferences.getInt(key, (Integer) defValue);
            } else if (defValue instanceof Boolean) {
                return preferences.getBoolean(key, (Boolean) defValue);
            } else if (defValue instanceof Float) {
                return preferences.getFloat(key, (Float) defValue);
            } else if (defValue instanceof Long) {
                return preferences.getLong(key, (Long) defValue);
            }
        }
        return defValue;
    }

    /**
     * 设置存储数据
     *
     * @param context
     * @param key
     * @param object
     */
    public static void putAdsPref(Context context, String key, Object object) {
        putPref(context, "DM_SDK_ADS_SHARED_NAME", key, object);
    }

    /**
     * Writes object to key of the named preference file, by its type (others as their string).
     */
    public static void putPref(Context context, String fileName, String key, Object object) {
        // The file is opened in MODE_PRIVATE, so only this app's uid can read it.
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        // The branch follows the runtime type. A Double, for example, falls to the last branch and
        // is stored as its string.
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else {
            // A null object throws here, so callers must pass a value.
            editor.putString(key, object.toString());
        }

        // The write is committed through PrefEditorUtils rather than directly on the editor.
        PrefEditorUtils.apply(editor);
    }

    /**
     * Shares getPref's type rules but reads the common preference file.
     */
    public static Object getCommonPref(Context context, String key, Object defValue) {
        return getPref(context, "DM_SDK_COMMON_SHARED_NAME", key, defValue);
    }

    public static void putCommonPref(Context context, String key, Object object) {
        putPref(context, "DM_SDK_COMMON_SHARED_NAME", key, object);
    }

    /**
     * 上报安装完成成功
     *
     * @param context
     * @param ad
     */
    public static void reportInstallComplete(Context context, DMAdsApi.RTBAdsResponseInfo.Seat.Ad ad) {
        // The context is only checked for null and is not otherwise used.
        if (context == null || ad == null) return;
        final List<DMAdsApi.RTBAdsResponseInfo.Seat.Ad.EventTrack> eventTrackList = ad.getEventTrackList();
        if (eventTrackList != null && !eventTrackList.isEmpty()) {
            for (int i = 0; i < eventTrackList.size(); i++) {
                final DMAdsApi.RTBAdsResponseInfo.Seat.Ad.EventTrack eventTrack = eventTrackList.get(i);
                // 6: 安装完成事件
                if (eventTrack != null && eventTrack.getType() == 6) {
                    final List<String> trackingUrlList = eventTrack.getUrlList();
                    if (trackingUrlList != null && !trackingUrlList.isEmpty()) {
                        // The task sends each url on the SDK executor.
                        SdkHelper.getExecutorService().submit(new InstallReportTask(trackingUrlList));
                    }
                    break;
                }
            }
        } else {
            AdActionUtils.logError("示例->安装完成->上报失败,EventTrack为空");
        }
    }

    /**
     * 返回Uri, 适配Android 7.0以上
     */
    public static Uri getFileUri(Context activity, File file) {
        Uri fileUri = null;
        if (activity != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                fileUri = FileProvider.getUriForFile(activity,
                        activity.getPackageName() + ".domob.sdk.fileProvider", file);
            } else {
                fileUri = Uri.fromFile(file);
            }
        }
        // A null context returns null.
        return fileUri;
    }


    /**
     * 是否能确认网络正常
     *
     * @return
     */
    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A null manager and any exception both fall through to true. Only an existing manager
            // with no active network returns false.
            if (manager != null) {
                NetworkInfo info = manager.getActiveNetworkInfo();
                if (info != null) {
                    // With an active network, the answer is that network's availability flag.
                    return info.isAvailable();
                }
                // No active network
                return false;
            }
        } catch (Throwable th) {

        }
        return true;
    }
}
