/*
 * Tracks whether the app is in the foreground by counting started activities, and installs a
 * process-wide crash handler. registerLifecycle hooks one ActivityLifecycleCallbacks into the
 * Application. Its start and stop callbacks share activityCount, configChanging and backgroundTime
 * under lock. When the app returns to the foreground, a pending deep-link callback is reported
 * with the time spent in the background, and the refresh and heartbeat tasks restart. When the app
 * goes to the background, the scheduled tasks are shut down. registerCrashHandler wraps the
 * previous default handler, appends matching crashes to a local error log and then passes every
 * crash on to that earlier handler.
 */
package com.bririvan.sdk.infoflow;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.bririvan.sdk.deeplink.DeeplinkCallbackTask;
import com.bririvan.sdk.helper.HeartbeatTask;
import com.bririvan.sdk.helper.SdkHelper;
import com.bririvan.sdk.misc.PlatformUtils;
import com.bririvan.sdk.report.DeepLinkReporter;
import com.bririvan.sdk.union.UnionConfigManager;
import com.bririvan.visionai.log.LogUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;

public class AppMonitor {
    /**
     * Guards activityCount, configChanging, backgroundTime and pendingDeepLink across the start,
     * stop and destroy callbacks.
     */
    public static final Object lock = new Object();
    /**
     * Set from isChangingConfigurations on every stop, so the stop and start pair of a rotation is
     * not taken as leaving and re-entering the foreground.
     */
    public static boolean configChanging;
    /**
     * Counts activities started but not yet stopped: 1 after a start means the app just came to
     * the foreground, and 0 after a stop means it just went to the background.
     */
    public static int activityCount;
    /**
     * Wall-clock millis when the app last went to the background; 0 means no background span is
     * being measured.
     */
    public static long backgroundTime;
    /**
     * Makes registerLifecycle return early while a listener is registered; the destroy callback
     * clears it when it unregisters itself.
     */
    public static boolean registered;
    /**
     * Declared as the marker interface, but the foreground branch casts it to
     * DeeplinkCallbackTask, so anything stored here must be of that class.
     */
    public static ForegroundListener pendingDeepLink;

    public AppMonitor() {
    }

    /**
     * A second call returns at once while registered is true. Any exception thrown during
     * registration is logged instead of thrown.
     */
    public static void registerLifecycle(final Application application) {
        try {
            if (registered) {
                return;
            }
            registered = true;
            PlatformUtils.logInfo("======注册全局生命周期监听======");
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle bundle) {

                }

                @Override
                public void onActivityStarted(Activity activity) {
                    synchronized (lock) {
                        activityCount++;
                        // Only the 0 to 1 step counts as entering the foreground. Starting B over
                        // A takes the count from 1 to 2 and does nothing. A start that follows a
                        // configuration-change stop also does nothing, because configChanging is
                        // still true from that stop.
                        if (activityCount == 1 && !configChanging) {
                            // 到前台
                            // 刷新参数
                            if (pendingDeepLink != null && backgroundTime > 0) {
                                long bgTime = System.currentTimeMillis() - backgroundTime;
                                DeeplinkCallbackTask callback = (DeeplinkCallbackTask) pendingDeepLink;
                                PlatformUtils.logInfo("deepLink成功唤起应用切后台时间 : " + bgTime);
                                // A zero or negative span, as when the wall clock moves back, is
                                // not reported.
                                if (bgTime > 0) {
                                    DeepLinkReporter.report(callback.context, callback.adInfo, "", bgTime);
                                }
                                // Cleared after one foreground entry so the same deep link is
                                // reported at most once, even when bgTime was not positive.
                                pendingDeepLink = null;
                                backgroundTime = 0;
                            }
                            // Runs on every real foreground entry, pairing with the
                            // shutdownScheduledExecutor call made when the app goes to the
                            // background.
                            UnionConfigManager.InstanceHolder.INSTANCE.restartRefreshTask();
                            HeartbeatTask.Holder.instance.restartTask();
                        }
                    }
                }

                @Override
                public void onActivityResumed(Activity activity) {

                }

                @Override
                public void onActivityPaused(Activity activity) {

                }

                @Override
                public void onActivityStopped(Activity activity) {
                    synchronized (lock) {
                        // Read before the count drops so the check below knows whether this stop
                        // belongs to a configuration change; each stop overwrites the previous
                        // value.
                        setConfigChanging(activity.isChangingConfigurations());
                        activityCount--;
                        // Only the 1 to 0 step outside a configuration change counts as going to
                        // the background; the recorded time is what the next foreground entry
                        // measures against.
                        if (activityCount == 0 && !configChanging) {
                            // 切到后台
                            PlatformUtils.logError("===应用切后台,停止所有定时任务===");
                            backgroundTime = System.currentTimeMillis();
                            SdkHelper.shutdownScheduledExecutor();
                        }
                    }
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    synchronized (lock) {
                        // Unregisters only once no activity is started and none is being
                        // recreated by a configuration change. Resetting registered lets
                        // registerLifecycle hook up again later.
                        if (activityCount <= 0 && !configChanging && application != null) {
                            PlatformUtils.logError("===应用销毁,注销生命周期监听===");
                            application.unregisterActivityLifecycleCallbacks(this);
                            setRegistered(false);
                        }
                    }
                }
            });
        } catch (Throwable e) {
            LogUtils.logException(e, LogUtils.newBuilder("全局生命周期出现异常: "));
        }
    }

    /**
     * The earlier handler is captured once, when this is called. Calling it again wraps the
     * previous wrapper, so each install would write its own log entry for the same crash.
     */
    public static void registerCrashHandler(final Context context) {
        try {
            // 获取到旧的crash处理者
            final Thread.UncaughtExceptionHandler oldHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread t, Throwable e) {
                    if (e != null) {
                        String msg = e.getMessage();
                        // Only crashes whose message contains com.bririvan are written to the log
                        // file.
                        if (!TextUtils.isEmpty(msg) && msg.contains("com.bririvan")) {
                            // 获取崩溃栈
                            StringBuilder sb = new StringBuilder();
                            // A new SimpleDateFormat is made for each crash, so no formatter
                            // instance is shared between threads; the time is in the device's
                            // default zone.
                            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                                    .format(System.currentTimeMillis());
                            sb.append(LogUtils.newBuilder("\n")
                                            .append(TextUtils.isEmpty(time) ? "" : time)
                                            .append(":\n").toString())
                                    .append(msg)
                                    .append("\n");
                            // Renders the full stack trace, including causes, into a string that
                            // is appended after the timestamp header and message.
                            StringWriter stringWriter = new StringWriter();
                            PrintWriter printWriter = new PrintWriter(stringWriter);
                            e.printStackTrace(printWriter);
                            String result = stringWriter.toString();
                            sb.append(result);

                            LogUtils.logMessage("全局监测到崩溃异常 : ", sb.toString());
                            // 写入本地txt文件里
                            File logFile = PlatformUtils.getErrorLogFile(context);
                            FileOutputStream writerStream = null;
                            BufferedWriter writer = null;
                            try {
                                if (TextUtils.isEmpty(sb.toString())) {
                                    PlatformUtils.logError("数据存储异常,文件或msg为空");
                                } else {
                                    // Append mode adds each crash after earlier entries instead of
                                    // replacing the file, and the text is encoded as UTF-8.
                                    writerStream = new FileOutputStream(logFile, true);
                                    writer = new BufferedWriter(new OutputStreamWriter(writerStream, "UTF-8"));
                                    writer.write(sb.toString() + "\n");
                                    writer.flush();
                                    PlatformUtils.logInfo("异常奔溃日志写入本地完成");
                                }
                            } catch (Throwable ex) {
                                PlatformUtils.logError("写入本地日志异常: " + ex);
                            } finally {
                                // Closing the BufferedWriter also closes the stream under it.
                                // Errors from either close are swallowed so the handler still
                                // reaches the executors and the earlier handler.
                                try {
                                    if (writer != null) {
                                        writer.close();
                                    }
                                    if (writerStream != null) {
                                        writerStream.close();
                                    }
                                } catch (Throwable exc) {

                                }
                            }

                            // shutdownNow interrupts running SDK tasks and drops queued ones
                            // before the crash is passed on.
                            SdkHelper.shutdownScheduledExecutor();
                            if (SdkHelper.getExecutorService() != null) {
                                SdkHelper.getExecutorService().shutdownNow();
                            }
                        }
                    }
                    // Every crash, the SDK's or not, goes on to the previous handler.
                    oldHandler.uncaughtException(t, e);
                }
            });
        } catch (Throwable e) {
            LogUtils.logException(e, LogUtils.newBuilder("全局异常捕获异常: "));
        }
    }

    /**
     * Returns the value it stored so a call can be used as an expression.
     */
    public static boolean setRegistered(boolean isRegistered) {
        registered = isRegistered;
        return isRegistered;
    }

    public static boolean setConfigChanging(boolean isChanging) {
        configChanging = isChanging;
        return isChanging;
    }

    /**
     * Has no methods; it serves only as the declared type of pendingDeepLink.
     */
    public interface ForegroundListener {
    }
}
