/*
 * Sets up the window of every SDK dialog in onCreate and keeps the owning activity as mContext.
 */
package com.bririvan.sdk.common.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;

/**
 * Base of the SDK's dialogs: no title, and a transparent window so only the content view shows.
 */
public class BaseDialog extends Dialog {
    public Context mContext;

    public BaseDialog(Activity activity) {
        super(activity);
        this.mContext = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, so a subclass should call
        // super.onCreate before it sets its content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}
