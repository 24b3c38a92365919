/*
 * Closes the web page screen by finishing its WebViewActivity when ClickListenerBase reports a
 * valid click.
 */
package com.bririvan.sdk.ui;

import android.view.View;

import com.bririvan.sdk.ads.ui.WebViewActivity;
import com.bririvan.sdk.misc.ClickListenerBase;

/**
 * <p>文件描述：WebView下的关闭按钮点击<p>
 *
 */
public class WebViewCloseClickListener extends ClickListenerBase {

    public final WebViewActivity activity;

    public WebViewCloseClickListener(WebViewActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onValidClick(View v) {
        activity.finish();
    }
}
