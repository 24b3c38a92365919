/*
 * Static helpers shared across the SDK. They build protobuf descriptions of the host app and of
 * the stored config versions for outgoing requests. They also hand out lazily created thread
 * pools, the HTTP client singleton, the SdkConfig singleton and a main-thread Handler. appInfo,
 * executorService and scheduledExecutor are static fields reused once set.
 * shutdownScheduledExecutor clears scheduledExecutor, so the next getScheduledExecutor call builds
 * a fresh pool. Both config-info builders read a version from stored preferences first and fall
 * back to a static field on the matching requester class.
 */
package com.bririvan.sdk.helper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bririvan.sdk.click.AdActionUtils;
import com.bririvan.sdk.common.proto.Config;
import com.bririvan.sdk.common.proto.MyApp;
import com.bririvan.sdk.config.SdkConfig;
import com.bririvan.sdk.misc.PlatformUtils;
import com.bririvan.sdk.net.HttpRequester;
import com.bririvan.sdk.union.UnionConfigManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SdkHelper {

    /**
     * Cached result of getAppInfo; once built it is returned for the rest of the process, whatever
     * Context later callers pass.
     */
    public static MyApp.App appInfo;

    public static ExecutorService executorService;

    public static ScheduledExecutorService scheduledExecutor;

    /**
     * Builds the app record only on the first call. The label falls back to an empty string when
     * the package manager throws NameNotFoundException, so the record always gets a name set.
     */
    public static MyApp.App getAppInfo(Context context) {
        String appName;
        if (appInfo == null) {
            MyApp.App.Builder newBuilder = MyApp.App.newBuilder();
            newBuilder.setPackageName(context.getPackageName());
            try {
                PackageManager packageManager = context.getPackageManager();
                appName = packageManager.getApplicationLabel(packageManager.getApplicationInfo(context.getPackageName(), 0)).toString();
            } catch (PackageManager.NameNotFoundException unused) {
                appName = "";
            }
            newBuilder.setAppName(appName);
            PackageInfo packageInfo = null;
            try {
                packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException unused) {
            }
            // packageInfo stays null only when the lookup above threw, and then the version is
            // recorded as an empty string.
            newBuilder.setAppVersion(packageInfo != null ? packageInfo.versionName : "");
            appInfo = newBuilder.build();
        }
        return appInfo;
    }

    /**
     * Describes the common SDK config in effect. The version is the stored one, else the in-memory
     * ConfigRequester.configVersion, else an empty string. The effective time is the stored one,
     * or 0 when it was never saved.
     */
    public static Config.ConfigEffectiveInfo getCommonConfigInfo(Context context) {
        Config.ConfigEffectiveInfo.Builder newBuilder = Config.ConfigEffectiveInfo.newBuilder();
        String version = (String) AdActionUtils.getCommonPref(context, "DM_SDK_COMMON_CONFIG_VERSION", "");
        if (TextUtils.isEmpty(version)) {
            PlatformUtils.logError("=======从本地存储获取多盟SDK配置版本号为空,读取全局变量=======");
            // Fall back to the version held in memory
            version = ConfigRequester.configVersion;
            if (TextUtils.isEmpty(version)) {
                version = "";
            }
        }
        newBuilder.setConfigVersion(version);
        // The cast to Long matches the Long default passed in, so the pref is expected to have
        // been written as a Long.
        newBuilder.setEffectiveTime(((Long) AdActionUtils.getCommonPref(context, "DM_SDK_COMMON_CONFIG_TIME", 0L)).longValue());
        return newBuilder.build();
    }

    /**
     * Created lazily, with 10 threads on SDK 30 and above and 6 otherwise, each ending after 60 s
     * idle. If construction throws, a 6-thread scheduled pool is used instead.
     */
    public static synchronized ExecutorService getExecutorService() {
        try {
            if (executorService == null) {
                int threads = 6;
                if (Build.VERSION.SDK_INT >= 30) {
                    threads = 10;
                }
                // Core and maximum size are equal, so the pool never grows past that count; the
                // LinkedBlockingQueue has no bound and holds every extra task instead of rejecting
                // it.
                ThreadPoolExecutor pool = new ThreadPoolExecutor(threads, threads, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
                pool.allowCoreThreadTimeOut(true);
                executorService = pool;
            }
        } catch (Throwable unused) {
            executorService = Executors.newScheduledThreadPool(6);
        }
        return executorService;
    }

    /**
     * Same scheme as getCommonConfigInfo, but for the union platform config. It falls back to
     * UnionConfigManager.configVersion, which UnionConfigCallback sets after a successful request.
     */
    public static Config.ConfigEffectiveInfo getPlatformConfigInfo(Context context) {
        Config.ConfigEffectiveInfo.Builder newBuilder = Config.ConfigEffectiveInfo.newBuilder();
        String version = (String) PlatformUtils.getPref(context, "DM_SDK_PLATFORM_CONFIG_VERSION", "");
        if (TextUtils.isEmpty(version)) {
            PlatformUtils.logError("=======从本地存储获取聚合SDK配置版本号为空,读取全局变量=======");
            // Fall back to the version held in memory
            version = UnionConfigManager.configVersion;
            if (TextUtils.isEmpty(version)) {
                version = "";
            }
        }
        newBuilder.setConfigVersion(version);
        newBuilder.setEffectiveTime(((Long) PlatformUtils.getPref(context, "DM_SDK_PLATFORM_CONFIG_TIME", 0L)).longValue());
        return newBuilder.build();
    }

    /**
     * Double-checked lazy creation of a 2-thread scheduled pool used for the periodic config
     * refresh; it is created again after shutdownScheduledExecutor nulls the field.
     */
    public static ScheduledExecutorService getScheduledExecutor() {
        if (scheduledExecutor == null) {
            synchronized (SdkHelper.class) {
                if (scheduledExecutor == null) {
                    scheduledExecutor = Executors.newScheduledThreadPool(2);
                }
            }
        }
        return scheduledExecutor;
    }

    public static HttpRequester getHttpClient() {
        return HttpRequester.InstanceHolder.instance;
    }

    /**
     * shutdownNow stops running and queued tasks. The finally block nulls the field even when
     * shutdown throws, so getScheduledExecutor always builds a new pool afterwards;
     * UnionConfigManager.restartRefreshTask relies on this to replace its fixed-rate schedule.
     */
    public static void shutdownScheduledExecutor() {
        try {
            if (scheduledExecutor != null && !scheduledExecutor.isShutdown()) {
                scheduledExecutor.shutdownNow();
            }
        } catch (Throwable th) {
            PlatformUtils.logError("心跳和聚合配置请求的定时任务停止异常 : " + th);
        } finally {
            scheduledExecutor = null;
        }
    }

    public static SdkConfig getSdkCore() {
        return SdkConfig.getInstance();
    }

    /** Handler bound to the main looper. */
    public static class MainHandler {
        /**
         * Created when MainHandler is first used; anything posted to it runs on the UI thread.
         */
        public static final Handler handler = new Handler(Looper.getMainLooper());
    }
}
