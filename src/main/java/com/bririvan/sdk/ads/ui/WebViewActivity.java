/*
 * Builds its whole layout in code in onCreate: a vertical LinearLayout with a 48dp close bar on
 * top and the WebView taking the rest. An empty or missing URL finishes the activity before any
 * view is made, which is why onBackPressed and onDestroy check webView for null. Back walks the
 * WebView history first, and onDestroy destroys the WebView.
 */
package com.bririvan.sdk.ads.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririvan.sdk.click.AdActionUtils;
import com.bririvan.sdk.platform.utils.OpenUtils;
import com.bririvan.sdk.ui.WebViewCloseClickListener;

/**
 * Landing page of an ad: shows the URL passed as extra "web_url" in a WebView under a close
 * button. Links open inside the page, and a download the page starts goes to
 * AdActionUtils.startH5Download.
 */
public class WebViewActivity extends Activity {

    public WebView webView;

    public TextView closeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("web_url");
        // Both null and an empty string count as missing here.
        if (TextUtils.isEmpty(url)) {
            AdActionUtils.logError("WebView页面打开失败,url地址为空");
            finish();
            return;
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        int barHeight = OpenUtils.dp2px(this, 48);
        closeView = new TextView(this);
        closeView.setText("关闭");
        closeView.setGravity(Gravity.CENTER);
        // The horizontal padding is a third of the bar height: 48dp at density 2 is 96px, giving
        // 32px on each side.
        closeView.setPadding(barHeight / 3, 0, barHeight / 3, 0);
        closeView.setOnClickListener(new WebViewCloseClickListener(this));
        root.addView(closeView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, barHeight));

        webView = new WebView(this);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String downloadUrl, String userAgent, String contentDisposition,
                                        String mimetype, long contentLength) {
                AdActionUtils.startH5Download(WebViewActivity.this, downloadUrl, "WebView->");
            }
        });
        // Height 0 with weight 1 gives the WebView all the height left under the close bar.
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        setContentView(root);
        AdActionUtils.logInfo("WebView页面打开 : " + url);
        webView.loadUrl(url);
    }

    /**
     * Back goes to the previous page while there is one, then closes the activity.
     */
    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // destroy runs before super.onDestroy, and the field is cleared so that a late back
            // press finds no WebView.
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
