/*
 * Opens an ad's landing page and reports the click once the open has been requested.
 */
package com.bririvan.sdk.task;

import android.content.Context;

import com.bririvan.sdk.callback.AdClickCallback;
import com.bririvan.sdk.click.AdActionUtils;

/**
 * Runs on the UI thread: opens the ad's landing page in the SDK's WebView page; opening it counts
 * as the click.
 */
public class H5JumpTask implements Runnable {
    public final AdClickCallback callback;
    public final Context context;
    public final String url;

    public H5JumpTask(AdClickCallback callback, Context context, String url) {
        this.callback = callback;
        this.context = context;
        this.url = url;
    }

    @Override
    public void run() {
        // The click callback fires after openWebView returns. A null callback is skipped.
        AdActionUtils.openWebView(context, url);
        if (callback != null) {
            callback.onClick();
        }
    }
}
