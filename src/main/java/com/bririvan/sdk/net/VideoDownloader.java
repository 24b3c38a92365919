/*
 * Saves a downloaded video to a file and reports either the file or a failure to a
 * VideoDownloadCallback. As a ResponseCallback it receives the response bytes. On the SDK executor
 * it writes them to the file chosen by PlatformUtils.getDownloadFile, then renames that file to
 * drop the last nine characters of its name.
 */
package com.bririvan.sdk.net;

import android.content.Context;
import android.text.TextUtils;

import com.bririvan.sdk.helper.SdkHelper;
import com.bririvan.sdk.misc.PlatformUtils;

import java.io.File;
import java.io.FileOutputStream;

//视频下载 通用
public final class VideoDownloader implements ResponseCallback {

    public final Context context;
    public final VideoDownloadCallback listener;
    public final String url;

    public VideoDownloader(final Context context, final String url, final VideoDownloadCallback listener) {
        this.context = context;
        this.url = url;
        this.listener = listener;
    }

    // 在子线程里处理耗时操作
    @Override
    public void onSuccess(final byte[] data) {
        SdkHelper.getExecutorService().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    File file = PlatformUtils.getDownloadFile(context, url);
                    try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                        fileOutputStream.write(data);
                    }
                    String name = file.getName();
                    // 去掉文件名末尾9个字符的后缀
                    if (!TextUtils.isEmpty(name)) {
                        // Example: a 20-character name keeps its first 11 characters. A name
                        // shorter than 9 throws here and is reported as a failure, after the bytes
                        // are already written. If renameTo fails, the unrenamed file is reported.
                        String tempName = name.substring(0, name.length() - 9);
                        File cacheDir = file.getParentFile();
                        File newFile = new File(cacheDir, tempName);
                        boolean result = file.renameTo(newFile);
                        if (result) {
                            file = newFile;
                        }
                    }
                    // Runs on the executor thread; an exception thrown by the listener is caught
                    // below and reported as a download failure.
                    listener.onDownloadSuccess(file);
                } catch (Throwable e) {
                    String errMsg = "下载视频失败,数据解析异常 : " + e.toString();
                    listener.onDownloadFailed("视频下载失败 : " + errMsg);
                }
            }
        });
    }

    @Override
    public void onFailed(int code, String msg) {
        // Unlike onSuccess, this calls the listener directly on the calling thread.
        String errMsg = "下载视频失败," + msg;
        listener.onDownloadFailed("视频下载失败 : " + errMsg);
    }
}
