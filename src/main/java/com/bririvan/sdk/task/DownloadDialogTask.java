/*
 * run() builds a vertical list of detail rows and link rows from the ad and wraps it in an
 * AlertDialog. H5DownloadTask.download is called only when the positive button is pressed. Rows
 * with empty values are left out, and the title falls back to 下载提示 when the ad has no app name.
 * Both paths tell the AdClickCallback about the click and start the download with the same URL,
 * callback and log prefix.
 */
package com.bririvan.sdk.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririvan.sdk.callback.AdClickCallback;
import com.bririvan.sdk.click.AdActionUtils;
import com.bririvan.sdk.common.proto.DMAdsApi;
import com.bririvan.sdk.download.DownloadCallback;
import com.bririvan.sdk.platform.utils.OpenUtils;

/**
 * Runs on the UI thread: the download prompt of an app ad. It shows the app's details and the
 * links to its privacy policy, permissions and introduction (opened in the WebView page); "下载"
 * starts the download. Showing the prompt counts as the click. Without an Activity no dialog can
 * be shown, so the download starts at once.
 */
public class DownloadDialogTask implements Runnable {
    public final DMAdsApi.RTBAdsResponseInfo.Seat.Ad ad;
    public final Context context;
    public final AdClickCallback callback;
    public final DownloadCallback downloadCallback;

    public DownloadDialogTask(DMAdsApi.RTBAdsResponseInfo.Seat.Ad ad, Context context,
                              AdClickCallback callback, DownloadCallback downloadCallback) {
        this.ad = ad;
        this.context = context;
        this.callback = callback;
        this.downloadCallback = downloadCallback;
    }

    @Override
    public void run() {
        // A non-Activity context, or an Activity that is finishing or destroyed, cannot host a
        // dialog; on that path the click is reported before the download starts.
        if (!(context instanceof Activity) || !OpenUtils.checkActivity((Activity) context)) {
            if (callback != null) {
                callback.onClick();
            }
            H5DownloadTask.download(context, ad.getDownloadUrl(), ad, downloadCallback, "下载->");
            return;
        }
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        int padding = OpenUtils.dp2px(context, 20);
        // 20 dp on the sides, half of that on top and none at the bottom; at density 3 that is 60
        // px and 30 px.
        content.setPadding(padding, padding / 2, padding, 0);
        addText(content, "版本 : ", ad.getAppVersion());
        addText(content, "开发者 : ", ad.getDeveloper());
        // String.valueOf never returns an empty string, so the size row is always shown, even for
        // a size of 0.
        addText(content, "大小 : ", String.valueOf(ad.getAppSize()));
        addLink(content, "隐私协议", ad.getAppPrivacy());
        addLink(content, "权限详情", ad.getAppPermission());
        addLink(content, "功能介绍", ad.getIntroduction());

        String title = TextUtils.isEmpty(ad.getAppName()) ? "下载提示" : ad.getAppName();
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(content)
                .setPositiveButton("下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        H5DownloadTask.download(context, ad.getDownloadUrl(), ad, downloadCallback, "下载->");
                    }
                })
                .setNegativeButton("取消", null)
                .show();
        // The click is reported as soon as the dialog is up, whether the user then downloads or
        // presses 取消, which has no listener and only closes the dialog.
        if (callback != null) {
            callback.onClick();
        }
    }

    private void addText(LinearLayout parent, String label, String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        TextView text = new TextView(context);
        text.setText(label + value);
        parent.addView(text);
    }

    private void addLink(LinearLayout parent, String label, final String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        TextView link = new TextView(context);
        link.setText(label);
        link.setTextColor(0xFF3A7BD5);
        link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each link opens its URL through AdActionUtils.openWebView, using the same
                // context as the dialog.
                AdActionUtils.openWebView(context, url);
            }
        });
        parent.addView(link);
    }
}
