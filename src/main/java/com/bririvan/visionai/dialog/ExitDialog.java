/*
 * A confirmation dialog with texts the caller can replace. The fields are read only in onCreate,
 * which Dialog runs when the dialog is first shown. Set them before show; changes made afterwards
 * are not displayed.
 */
package com.bririvan.visionai.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bririvan.sdk.common.base.BaseDialog;
import com.bririvan.visionai.R;

/**
 * 确认弹窗。不设置文字时是退出应用的确认, 设置标题、内容和确认文字后也用作权限说明。
 * 取消只关闭弹窗, 确认先关闭弹窗再执行 positiveAction。
 */
public class ExitDialog extends BaseDialog {

    /**
     * 确认按钮的动作
     */
    public interface PositiveAction {
        void onPositive();
    }

    /**
     * Leaving any of these null or empty keeps the layout's own text.
     */
    public String title;
    public String message;
    public String positiveText;
    /**
     * May stay null; the confirm button then only closes the dialog.
     */
    public PositiveAction positiveAction;

    public ExitDialog(Activity activity) {
        super(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_dialog_exit);
        // 80% of the screen width; the height follows the message.
        getWindow().setLayout((int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.8f),
                ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView titleView = findViewById(R.id.app_dialog_exit_title);
        TextView messageView = findViewById(R.id.app_dialog_exit_message);
        Button positiveButton = findViewById(R.id.app_dialog_exit_positive);
        // Texts left unset keep the layout's exit wording.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
        }
        if (!TextUtils.isEmpty(positiveText)) {
            positiveButton.setText(positiveText);
        }

        // Cancel only closes the dialog and never runs positiveAction.
        findViewById(R.id.app_dialog_exit_negative).setOnClickListener(v -> dismiss());
        positiveButton.setOnClickListener(v -> {
            // The dialog closes before the action runs, so the action may open another dialog or
            // screen without this one on top.
            dismiss();
            if (positiveAction != null) {
                positiveAction.onPositive();
            }
        });
    }
}
