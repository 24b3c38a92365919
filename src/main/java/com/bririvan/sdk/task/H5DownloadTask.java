/*
 * Carries out a download that either a landing page or an ad asked for. The HTTP reply arrives in
 * a callback, the file is written on the SDK executor, and the rest runs on the main handler. On
 * that thread the callback and the ad reports fire, the install watcher starts and the installer
 * opens. downloadDir and fileName decide where the bytes go; install and watchInstall run only
 * after a save succeeds.
 */
package com.bririvan.sdk.task;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.bririvan.sdk.click.AdActionUtils;
import com.bririvan.sdk.common.proto.DMAdsApi;
import com.bririvan.sdk.download.DownloadCallback;
import com.bririvan.sdk.helper.SdkHelper;
import com.bririvan.sdk.misc.PlatformUtils;
import com.bririvan.sdk.net.HttpRequester;
import com.bririvan.sdk.net.ResponseCallback;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Runs on the UI thread: a download that a landing page asked for. The file is fetched, saved and
 * handed to the package installer. download() is the same job for an ad's own download, which
 * also sends the download and install reports.
 */
public class H5DownloadTask implements Runnable {
    public final String url;
    public final Context context;
    public final String TAG;

    public H5DownloadTask(String url, Context context, String TAG) {
        this.url = url;
        this.context = context;
        this.TAG = TAG;
    }

    @Override
    public void run() {
        // A null or empty url stops here, before any callback or network call.
        if (TextUtils.isEmpty(url)) {
            PlatformUtils.logError(TAG + "H5触发的下载失败,url为空");
            return;
        }
        // A landing-page download has no ad and no callback, so it sends no reports and no
        // progress.
        download(context, url, null, null, TAG);
    }

    /**
     * Fetches url, saves it under the app's download folder and opens the installer. With an ad,
     * the start (4) and finish (5) events are reported and the install is reported once the ad's
     * package has been added. The callback hears every step on the main thread.
     */
    static void download(final Context context, final String url, final DMAdsApi.RTBAdsResponseInfo.Seat.Ad ad,
                         final DownloadCallback callback, final String tag) {
        PlatformUtils.logInfo(tag + "开始下载 : " + url);
        // onStart fires before the request goes out, so a listener sees it even when the request
        // fails at once.
        if (callback != null) {
            callback.onStart();
        }
        if (ad != null) {
            AdActionUtils.reportDownloadEvent(ad, 4);
        }
        HttpRequester.InstanceHolder.instance.get(url, null, new ResponseCallback() {
            @Override
            public void onSuccess(final byte[] bytes) {
                // The file is written off the main thread; the result goes back to it.
                SdkHelper.getExecutorService().submit(new Runnable() {
                    @Override
                    public void run() {
                        // file stays null when the save fails, and that null is what sends the
                        // main thread to onFailed.
                        File file = null;
                        try {
                            // If the file already exists it is overwritten, so downloading the
                            // same package twice leaves one copy.
                            file = new File(downloadDir(context), fileName(url, ad));
                            FileOutputStream out = new FileOutputStream(file);
                            try {
                                out.write(bytes);
                            } finally {
                                // The stream is closed even when the write throws; that exception
                                // is then caught below.
                                out.close();
                            }
                        } catch (Throwable th) {
                            PlatformUtils.logError(tag + "下载文件保存失败 : " + th);
                            file = null;
                        }
                        // A final copy, so the main-thread runnable can capture it.
                        final File apk = file;
                        SdkHelper.MainHandler.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (apk == null) {
                                    if (callback != null) {
                                        callback.onFailed();
                                    }
                                    return;
                                }
                                PlatformUtils.logInfo(tag + "下载完成 : " + apk.getAbsolutePath());
                                if (callback != null) {
                                    // The whole body arrives as one byte array, so progress jumps
                                    // straight to 100 rather than growing.
                                    callback.onProgress(100);
                                    callback.onCompleted();
                                }
                                if (ad != null) {
                                    AdActionUtils.reportDownloadEvent(ad, 5);
                                    // The watcher is registered before the installer opens, so it
                                    // is already listening when the package is added.
                                    watchInstall(context, ad);
                                }
                                install(context, apk, tag);
                            }
                        });
                    }
                });
            }

            @Override
            public void onFailed(int code, String msg) {
                PlatformUtils.logError(tag + "下载失败 : " + msg);
                if (callback != null) {
                    callback.onFailed();
                }
            }
        });
    }

    /**
     * The app's external download folder is used when the system returns one. Otherwise, for
     * example when external storage is unavailable, a Download folder under the internal files
     * directory is used. The folder is created if it is missing.
     */
    private static File downloadDir(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_DOWNLOADS);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * An ad's package name gives the name, so "com.example.game" becomes "com.example.game.apk".
     * Otherwise the URL's last path segment is used when it ends in ".apk". In any other case the
     * name is the hex of url.hashCode() plus ".apk"; a URL ending in "/get" takes this path.
     */
    private static String fileName(String url, DMAdsApi.RTBAdsResponseInfo.Seat.Ad ad) {
        if (ad != null && !TextUtils.isEmpty(ad.getPackageName())) {
            return ad.getPackageName() + ".apk";
        }
        String name = Uri.parse(url).getLastPathSegment();
        if (TextUtils.isEmpty(name) || !name.endsWith(".apk")) {
            name = Integer.toHexString(url.hashCode()) + ".apk";
        }
        return name;
    }

    /**
     * NEW_TASK lets a non-Activity context start the installer. The read grant lets the installer
     * open the URI it is given. Any failure is only logged, and nothing is retried.
     */
    private static void install(Context context, File apk, String tag) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(AdActionUtils.getFileUri(context, apk), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
        } catch (Throwable th) {
            PlatformUtils.logError(tag + "打开安装页面失败 : " + th);
        }
    }

    /**
     * Reports the install once the system says the ad's package was added, then stops listening.
     */
    private static void watchInstall(Context context, final DMAdsApi.RTBAdsResponseInfo.Seat.Ad ad) {
        // Without a package name there is nothing to match the broadcast against, so no install is
        // reported.
        final String packageName = ad.getPackageName();
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        // The application context outlives the screen that started the download, so the receiver
        // keeps working after that screen closes.
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                Uri data = intent.getData();
                // An added package arrives as "package:<name>", and getSchemeSpecificPart gives
                // the name. Other packages being installed are ignored. The receiver unregisters
                // before reporting, so the install is reported once.
                if (data != null && packageName.equals(data.getSchemeSpecificPart())) {
                    appContext.unregisterReceiver(this);
                    AdActionUtils.reportInstallComplete(appContext, ad);
                }
            }
        };
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        // Without the "package" scheme the filter would match no package-added broadcast, because
        // those always carry a data URI.
        filter.addDataScheme("package");
        // From API 33 on, registerReceiver takes an explicit export flag. Older levels use the
        // two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            appContext.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            appContext.registerReceiver(receiver, filter);
        }
    }
}
