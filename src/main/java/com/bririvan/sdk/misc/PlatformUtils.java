/*
 * Static helpers used across the aggregation layer; the class is never instantiated. Logging
 * reaches Logcat only when SdkConfig.debug or showLog is set. Preferences delegate to
 * AdActionUtils on one named file, and the file helpers derive fixed paths under the app's files
 * and cache directories. Tracker reports build a UnionTrackerRequest protobuf from device, app and
 * union-config state and post it through HttpRequester; the four event helpers differ only by
 * endpoint. The name-based resource lookups depend on state that PlatformInitTask sets, while
 * getLayoutId reads the context it is passed.
 */
package com.bririvan.sdk.misc;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.Toast;

import com.bririvan.sdk.click.AdActionUtils;
import com.bririvan.sdk.common.proto.UnionTracker;
import com.bririvan.sdk.common.utils.DeviceUtils;
import com.bririvan.sdk.config.SdkConfig;
import com.bririvan.sdk.helper.HeartbeatTask;
import com.bririvan.sdk.helper.SdkHelper;
import com.bririvan.sdk.net.HttpRequester;
import com.bririvan.sdk.net.ReportCallback;
import com.bririvan.sdk.net.ResponseCallback;
import com.bririvan.sdk.platform.bean.ChannelAdTracker;
import com.bririvan.sdk.platform.utils.OpenUtils;
import com.bririvan.sdk.union.UnionConfigManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import org.json.JSONObject;

import java.io.File;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;

/**
 * The aggregation layer's toolbox: logging, platform preferences, files, union tracker reports,
 * image loading, view helpers and resource lookups by name.
 */
public class PlatformUtils {

    /**
     * Host app resources and package, set by PlatformInitTask; the id lookups below read them.
     */
    public static Resources appResources;
    /**
     * Null until PlatformInitTask runs.
     */
    public static String appPackageName;

    /*************************** 日志 ***************************/

    public static void logDebug(String msg) {
        // Every logger here is silent unless debug or showLog is on, so a build with both off
        // writes nothing.
        if (SdkConfig.debug || SdkConfig.showLog)
            Log.d("DM_SDK_PLATFORM", msg);
    }

    public static void logInfo(String msg) {
        if (SdkConfig.debug || SdkConfig.showLog)
            Log.i("DM_SDK_PLATFORM", msg);
    }

    public static void logError(String msg) {
        if (SdkConfig.debug || SdkConfig.showLog)
            Log.e("DM_SDK_PLATFORM", msg);
    }

    /**
     * Writes at error level under the caller's tag, whatever the message's severity.
     */
    public static void logWithTag(String tag, String msg) {
        if (SdkConfig.debug || SdkConfig.showLog)
            Log.e(tag, msg);
    }

    /*************************** 存储 ***************************/

    /**
     * Same rules as AdActionUtils.getAdsPref, on the platform preference file.
     */
    public static Object getPref(Context context, String key, Object defValue) {
        // All platform values share the DM_SDK_PLATFORM_SHARED_NAME file, which putPref writes to.
        return AdActionUtils.getPref(context, "DM_SDK_PLATFORM_SHARED_NAME", key, defValue);
    }

    public static void putPref(Context context, String key, Object object) {
        AdActionUtils.putPref(context, "DM_SDK_PLATFORM_SHARED_NAME", key, object);
    }

    /**
     * The id DMAdSdk.init stores for this start; empty before the first init.
     */
    public static String getStartId(Context context) {
        // The cast assumes the stored value is a String. The empty default keeps the result
        // non-null when no id has been stored.
        return (String) getPref(context, "DM_SDK_PLATFORM_START_ID", "");
    }

    /*************************** 文件 ***************************/

    /**
     * The SDK config response saved by ConfigRequester.
     */
    public static File getConfigDir(Context context) {
        // Only builds the path; unlike getVideoCacheDir, it creates nothing on disk.
        return new File(context.getFilesDir(), "dm_sdk_config");
    }

    /**
     * The union config response saved by UnionConfigCallback.
     */
    public static File getPlatformConfigFile(Context context) {
        return new File(context.getFilesDir(), "dm_sdk_platform_config");
    }

    /**
     * Crash log written by AppMonitor and sent with a heartbeat on the next init.
     */
    public static File getErrorLogFile(Context context) {
        return new File(context.getFilesDir(), "dm_sdk_error_log.txt");
    }

    public static File getVideoCacheDir(Context context) {
        // The system may clear the cache directory, so the folder is recreated on any call that
        // finds it missing.
        File dir = new File(context.getCacheDir(), "dm_sdk_video");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Cached videos are named by the MD5 of their URL.
     */
    public static String getCacheFileName(String url) {
        // MD5 gives 32 hex characters for every URL, so equal URLs always map to the same cache
        // file.
        return md5(url);
    }

    /**
     * A download is written under its cache name plus ".download" (nine characters), which
     * VideoDownloader strips once the file is complete.
     */
    public static File getDownloadFile(Context context, String url) {
        // Calling this also creates the video cache directory if it is missing, through
        // getVideoCacheDir.
        return new File(getVideoCacheDir(context), getCacheFileName(url) + ".download");
    }

    /*************************** 工具 ***************************/

    public static String formatTime(long time) {
        // A new formatter is built on each call, because SimpleDateFormat is not thread-safe and
        // reports can run on any thread. The time is rendered in the device's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(time);
    }

    /**
     * Parses a "yyyy-MM-dd HH:mm:ss" time from the config; a malformed value throws.
     */
    public static long parseTimeMillis(String time) {
        try {
            // The formatter is lenient by default, so out-of-range fields such as month 13 roll
            // over instead of failing. Text after a valid time is ignored, because parse only
            // needs a matching prefix.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException("时间格式错误 : " + time, e);
        }
    }

    /**
     * 0 (inclusive) to bound (exclusive).
     */
    public static int randomInt(int bound) {
        // bound must be positive; nextInt throws IllegalArgumentException for zero or less.
        return new Random().nextInt(bound);
    }

    /**
     * Lower-case hex MD5 of the UTF-8 bytes; empty when it cannot be computed.
     */
    public static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes("UTF-8"));
            StringBuilder builder = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xff turns a negative byte such as -1 into 255, printed as ff. %02x
                // pads 10 to 0a, so every byte yields exactly two characters.
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (Throwable e) {
            logError("MD5计算异常 : " + e);
            return "";
        }
    }

    /**
     * Empty when the device id cannot be read (no permission, or Android 10 and above).
     */
    public static String getImei(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // From API 29 on, getDeviceId is not called at all. Below that, a missing phone-state
            // permission throws, and the catch turns this into the empty result.
            if (manager != null && Build.VERSION.SDK_INT < 29) {
                String imei = manager.getDeviceId();
                return imei == null ? "" : imei;
            }
        } catch (Throwable e) {
            logError("获取IMEI异常 : " + e);
        }
        return "";
    }

    /**
     * True while a process of this package is in the foreground.
     */
    public static boolean isAppInForeground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        // Only a process whose name equals the package counts, so a secondary process named with a
        // :suffix never matches.
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.processName.equals(context.getPackageName())) {
                // Only IMPORTANCE_FOREGROUND counts; a visible but unfocused app reports false.
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /**
     * May be called off the main thread; the toast is shown on the main handler.
     */
    public static void showToast(final Context context, final String msg) {
        // Even on the main thread, posting defers the toast to a later pass of the loop. The
        // context is held until then.
        SdkHelper.MainHandler.handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /*************************** 上报 ***************************/

    /**
     * One log entry of a heartbeat's log_info list.
     */
    public static String buildLogInfo(String type, String msg) {
        try {
            JSONObject json = new JSONObject();
            json.put("type", type);
            json.put("msg", msg);
            return json.toString();
        } catch (Throwable e) {
            // If building the JSON throws, a plain-text entry is used instead. Example: type
            // AndroidCrash and msg boom give AndroidCrash:boom.
            return type + ":" + msg;
        }
    }

    /**
     * Sends the log entry with a heartbeat right away. callback is passed to HeartbeatCallback, which
     * deletes the reported log file on an OK reply; null for logs that leave no file.
     */
    public static void reportLog(String logInfo, ReportCallback callback) {
        // The entry is wrapped in a one-element immutable list, because sendHeartbeat takes a list
        // of log entries.
        HeartbeatTask.sendHeartbeat(HeartbeatTask.Holder.instance, Collections.singletonList(logInfo), callback);
    }

    /**
     * Posts a union tracker report: the channels in trackers (none for a raw request report) for
     * the ad space codeId, and unionSource, the ad type code (60002 splash, 20005 feed, 40001
     * banner, 50001 interstitial, 10002/70001 reward video). The reply is only logged.
     */
    public static void submitUnionReport(Context context, int unionSource, final String url, String codeId,
                                         List<UnionTracker.UnionDspTracker> trackers, final String tag) {
        try {
            // One timestamp feeds both requestTime and requestTimeTs, so the two fields always
            // describe the same moment.
            long requestTimeTs = System.currentTimeMillis();
            UnionTracker.UnionTrackerRequest.Builder builder = UnionTracker.UnionTrackerRequest.newBuilder();
            builder.setSdkVersion(SdkConfig.sdkVersion);
            builder.setIsDebug(SdkConfig.debug);
            builder.setBootUid(getStartId(context));
            // Each report gets a fresh random request id, even when the same event is reported
            // more than once.
            builder.setRequestId(UUID.randomUUID().toString());
            builder.setDevice(DeviceUtils.getInstance().getDeviceInfo());
            builder.setApp(SdkHelper.getAppInfo(context));
            builder.setExchangeId(UnionConfigManager.exchangeId);
            builder.setApplicationId(UnionConfigManager.applicationId);
            builder.setUnionSource(unionSource);
            // Protobuf setters reject null strings, so a null or empty codeId is sent as an empty
            // string.
            builder.setAdZoneId(TextUtils.isEmpty(codeId) ? "" : codeId);
            // A null list is skipped rather than passed to addAll, which leaves the request with
            // no channel entries.
            if (trackers != null) {
                builder.addAllUnionDspTracker(trackers);
            }
            builder.setRequestTime(formatTime(requestTimeTs));
            builder.setRequestTimeTs(requestTimeTs);
            UnionTracker.UnionTrackerRequest request = builder.build();
            logDebug(tag + "上报数据 : " + request);
            // The post is asynchronous. A failure arrives in onFailed, where it is only logged and
            // never retried.
            HttpRequester.InstanceHolder.instance.post(url, request.toByteArray(), new ResponseCallback() {
                @Override
                public void onSuccess(byte[] data) {
                    logDebug(tag + "上报成功");
                }

                @Override
                public void onFailed(int code, String msg) {
                    logError(tag + "上报失败 : " + code + ", " + msg);
                }
            });
        } catch (Throwable e) {
            // Any exception while building or sending, for example from device or app info, is
            // caught here so that a report never crashes its caller.
            logError(tag + "上报异常 : " + e);
        }
    }

    /**
     * Reports one channel event of tracker's ad (click, exposure, app-level bid win or loss).
     */
    private static void reportTracker(Context context, ChannelAdTracker tracker, String url, String tag) {
        if (tracker == null) {
            logError(tag + "Tracker为空,无法上报");
            return;
        }
        // The tracker's template id becomes unionSource and its DM code id the ad space. OpenUtils
        // builds the single channel entry with the same tag.
        submitUnionReport(context, tracker.getTemplateId(), url, tracker.getDmCodeId(),
                Collections.singletonList(OpenUtils.createChannelTracker(tracker, tag)), tag);
    }

    /**
     * The four event helpers all go through reportTracker and differ only in the endpoint path.
     */
    public static void reportClick(Context context, ChannelAdTracker tracker, String tag) {
        reportTracker(context, tracker, "https://u-sdk-track.example/union/clk", tag);
    }

    public static void reportImpression(Context context, ChannelAdTracker tracker, String tag) {
        reportTracker(context, tracker, "https://u-sdk-track.example/union/imp", tag);
    }

    public static void reportWin(Context context, ChannelAdTracker tracker, String tag) {
        reportTracker(context, tracker, "https://u-sdk-track.example/union/win", tag);
    }

    public static void reportLose(Context context, ChannelAdTracker tracker, String tag) {
        reportTracker(context, tracker, "https://u-sdk-track.example/union/lose", tag);
    }

    /*************************** 资源 ***************************/

    public static int getLayoutId(Context context, String name) {
        // Uses the passed context's own resources and package, so it works before PlatformInitTask
        // has run. getIdentifier returns 0 for an unknown name.
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    /**
     * Returns 0 for an unknown name, and throws NullPointerException if PlatformInitTask has not
     * yet set appResources.
     */
    public static int getIdId(String name) {
        return appResources.getIdentifier(name, "id", appPackageName);
    }

    public static int getAnimId(String name) {
        return appResources.getIdentifier(name, "anim", appPackageName);
    }

    public static int getStringId(String name) {
        return appResources.getIdentifier(name, "string", appPackageName);
    }

    public static int getDrawableId(String name) {
        return appResources.getIdentifier(name, "drawable", appPackageName);
    }

    /*************************** 图片 ***************************/

    /**
     * Glide listener that hands the outcome to a CoverLoadListener; its return value tells Glide
     * whether the outcome was handled.
     */
    private static RequestListener<Drawable> toRequestListener(final CoverLoadListener listener) {
        return new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // A null exception is passed on as an empty string; otherwise the exception's
                // message is passed, and that message may itself be null.
                return listener.onLoadFailed(e == null ? "" : e.getMessage());
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // When the listener returns true, Glide does not set the drawable, so the
                // ImageView stays without the image unless the listener shows it.
                return listener.onSuccess();
            }
        };
    }

    /**
     * Ad images are loaded while their views are not yet attached (an ad is rendered before it is
     * shown), so the loads below take the image's own size instead of waiting for a layout.
     */
    public static void loadImage(Context context, String url, ImageView imageView, CoverLoadListener listener) {
        // SIZE_ORIGINAL decodes the full-resolution bitmap, so a large image costs more memory
        // than a load sized to the view.
        Glide.with(context).load(url).override(Target.SIZE_ORIGINAL).listener(toRequestListener(listener)).into(imageView);
    }

    /**
     * radius is in dp.
     */
    public static void loadRoundedImage(Context context, String url, ImageView imageView, int radius,
                                        CoverLoadListener listener) {
        int radiusPx = OpenUtils.dp2px(context, radius);
        // Because a transformation is set here, Glide does not add the ImageView's scaleType
        // cropping on top of the rounding. RoundedCorners takes pixels, which is why the radius is
        // converted first.
        Glide.with(context).load(url).override(Target.SIZE_ORIGINAL)
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(radiusPx)))
                .listener(toRequestListener(listener))
                .into(imageView);
    }

    public static void loadCircleImage(Context context, String url, ImageView imageView, CoverLoadListener listener) {
        Glide.with(context).load(url).override(Target.SIZE_ORIGINAL)
                .apply(RequestOptions.circleCropTransform())
                .listener(toRequestListener(listener))
                .into(imageView);
    }

    public static void loadImageRes(Context context, int resId, ImageView imageView) {
        // Loads a local resource at the view's size, with no SIZE_ORIGINAL override and no
        // listener.
        Glide.with(context).load(resId).into(imageView);
    }

    /**
     * The "shake the phone" hint animation.
     */
    public static void loadShakeGif(Context context, ImageView imageView) {
        // asGif fails the load if the resource is not an animated GIF. If the host app lacks the
        // name, the lookup gives id 0.
        Glide.with(context).asGif().load(getDrawableId("dm_sdk_common_shake")).into(imageView);
    }

    /**
     * Fetches the image into Glide's cache so the later load is served from it.
     */
    public static void preloadImage(Context context, String url) {
        // preload requests the original size, the same size the loads above ask for.
        Glide.with(context).load(url).preload();
    }

    /**
     * Frees Glide's memory cache when an ad page is destroyed. Must run on the main thread.
     */
    public static void clearGlideCache(Context context) {
        Glide.get(context).clearMemory();
    }

    /*************************** View ***************************/

    public static void setVisible(View view) {
        // The visibility helpers all ignore null, so callers need no null check of their own.
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public static void setGone(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the view but keeps its space.
     */
    public static void hideView(View view) {
        if (view != null) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    public static void removeFromParent(View view) {
        if (view != null) {
            ViewParent parent = view.getParent();
            // A view with no parent, or whose parent is not a ViewGroup, is left where it is.
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(view);
            }
        }
    }

    /**
     * Enlarges the touch area of a small (close) button by 10 dp on each side, through its parent
     * once the parent has laid it out.
     */
    public static void expandTouchArea(View view) {
        // The view must already be attached. If it has no parent, parent is null and the post
        // throws NullPointerException.
        View parent = (View) view.getParent();
        // The task runs after the pending layout pass, when getHitRect returns real bounds. The 10
        // dp margin is converted to pixels once, here.
        parent.post(new ClickAreaScaleTask(view, OpenUtils.dp2px(view.getContext(), 10), parent));
    }
}
