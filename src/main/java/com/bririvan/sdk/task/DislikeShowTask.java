/*
 * Each run replaces whatever dialog AdActionUtils.dislikeDialog held before, and the earlier
 * dialog is not dismissed here.
 */
package com.bririvan.sdk.task;

import android.app.Activity;

import com.bririvan.sdk.click.AdActionUtils;
import com.bririvan.sdk.config.AdConfig;
import com.bririvan.sdk.misc.PlatformUtils;
import com.bririvan.sdk.platform.interfaces.ad.DMTemplateAd;
import com.bririvan.sdk.ui.DislikeDialog;

/**
 * Runs on the UI thread: builds the dislike dialog and shows it, keeping it in
 * AdActionUtils.dislikeDialog.
 */
public class DislikeShowTask implements Runnable {
    public final Activity activity;
    public final AdConfig config;
    public final DMTemplateAd.DislikeAdListener callback;

    public DislikeShowTask(Activity activity, AdConfig config, DMTemplateAd.DislikeAdListener callback) {
        this.activity = activity;
        this.config = config;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            AdActionUtils.dislikeDialog = new DislikeDialog(activity, config, callback);
            AdActionUtils.dislikeDialog.show();
        } catch (Throwable th) {
            PlatformUtils.logError("DislikeDialog显示异常 : " + th);
            // A failure while building or showing clears the shared reference, so no half-made
            // dialog is left for other code to use.
            AdActionUtils.dislikeDialog = null;
        }
    }
}
