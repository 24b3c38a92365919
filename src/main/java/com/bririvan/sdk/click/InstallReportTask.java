/*
 * Sends a GET report to each URL in the list in order, on whatever thread runs this task, and logs
 * either the response body or the failure message. Null or empty entries are not sent; an error
 * naming their index is logged instead.
 */
package com.bririvan.sdk.click;

import android.text.TextUtils;

import com.bririvan.sdk.misc.PlatformUtils;
import com.bririvan.sdk.net.HttpRequester;
import com.bririvan.sdk.net.ResponseCallback;
import com.bririvan.visionai.log.LogUtils;

import java.util.List;

public final class InstallReportTask implements Runnable{
    /**
     * Must contain only Strings, since run casts each element; a null list throws as soon as run
     * calls size().
     */
    public final List urls;

    public InstallReportTask(List urls) {
        this.urls = urls;
    }

    @Override
    public void run() {
        for (int i=0;i<urls.size();i++) {
            final String url = (String) urls.get(i);
            // TextUtils.isEmpty treats both null and zero length as empty, and the index logged in
            // the else branch counts from zero.
            if (!TextUtils.isEmpty(url)) {
            // No parameters are passed, and both callbacks only log, so a failed report is not
            // retried.
            HttpRequester.InstanceHolder.instance.get(url, null, new ResponseCallback() {
                @Override
                public void onSuccess(byte[] body) {
                    PlatformUtils.logDebug(LogUtils.newBuilder("星云->安装完成->上报成功 : ")
                            .append(new String(body)).toString());
                }
                @Override
                public void onFailed(int code, String msg) {
                    LogUtils.logMessage("星云->安装完成->上报失败 : ", msg);
                }
            });
            } else {
                PlatformUtils.logError("星云->安装完成->上报时,第" + i + "条url链接为空,取消上报");
            }
        }
    }
}
