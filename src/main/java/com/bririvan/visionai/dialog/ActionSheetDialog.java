/*
 * A bottom sheet with three choices. Callers set the two listeners, and cancel or a tap outside
 * only closes the sheet.
 */
package com.bririvan.visionai.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.bririvan.sdk.common.base.BaseDialog;
import com.bririvan.visionai.R;

/**
 * 底部选择弹窗: 拍照 / 从相册选择 / 取消。选中一项后先关闭弹窗再回调。
 */
public class ActionSheetDialog extends BaseDialog {

    /**
     * Either listener may stay null; a tap then just closes the sheet. They are read when the tap
     * happens, so they may be set before or after show.
     */
    public View.OnClickListener takePhotoListener;
    public View.OnClickListener pickPhotoListener;

    public ActionSheetDialog(Activity activity) {
        super(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_dialog_action_sheet);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        // The sheet sits on the bottom edge, spans the full width and is only as tall as its
        // content.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        findViewById(R.id.app_dialog_action_take_photo).setOnClickListener(v -> {
            // The sheet is closed before the listener runs, so a screen the listener opens does
            // not appear under it.
            dismiss();
            if (takePhotoListener != null) {
                takePhotoListener.onClick(v);
            }
        });
        findViewById(R.id.app_dialog_action_pick_photo).setOnClickListener(v -> {
            dismiss();
            if (pickPhotoListener != null) {
                pickPhotoListener.onClick(v);
            }
        });
        // Cancel calls no listener.
        findViewById(R.id.app_dialog_action_cancel).setOnClickListener(v -> dismiss());
    }
}
