/*
 * A bare dialog over an activity that adds nothing to BaseDialog's onCreate and sets no content of
 * its own.
 */
package com.bririvan.sdk.ui;

import android.app.Activity;
import android.os.Bundle;

import com.bririvan.sdk.common.base.BaseDialog;

/**
 * <p>类功能： 普通弹窗</p>
 */
public class PlainDialog extends BaseDialog {


    public PlainDialog(Activity activity) {
        super(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

}
