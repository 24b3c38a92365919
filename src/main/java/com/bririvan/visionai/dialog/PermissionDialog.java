/*
 * Shows the first-launch agreement dialog, which only its agree and refuse buttons can close.
 * onCreate sizes the window, hands the agreement text to AppUtils.setAgreementText and wires both
 * buttons. Each button reads its listener field when tapped, so the caller only needs to set
 * onAgreeListener and onRefuseListener before the user taps.
 */
package com.bririvan.visionai.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bririvan.sdk.common.base.BaseDialog;
import com.bririvan.visionai.R;
import com.bririvan.visionai.util.AppUtils;

/**
 * 首次启动的隐私协议弹窗。《用户协议》《隐私政策》可点击打开对应页面;
 * 只能通过同意或不同意关闭, 点击后先关闭弹窗再回调。
 */
public class PermissionDialog extends BaseDialog {

    public View.OnClickListener onAgreeListener;
    public View.OnClickListener onRefuseListener;

    public PermissionDialog(Activity activity) {
        super(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_dialog_permission);
        // Back and outside taps do nothing: the user has to agree or refuse.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // The width is 85% of the screen width, truncated to int: a 1080 px wide screen gives 918
        // px. The height follows the content.
        getWindow().setLayout((int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.85f),
                ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView content = findViewById(R.id.app_dialog_permission_content);
        // The 1st and 3rd 《...》 open the user agreement, the 2nd and 4th the privacy policy.
        AppUtils.setAgreementText((Activity) mContext, content, mContext.getString(R.string.privacy_dialog_content),
                "#528DF1", false);

        findViewById(R.id.app_dialog_permission_agree).setOnClickListener(v -> {
            // The dialog is dismissed first, so the listener runs with it already closed.
            dismiss();
            // With no listener set, the button only closes the dialog.
            if (onAgreeListener != null) {
                onAgreeListener.onClick(v);
            }
        });
        findViewById(R.id.app_dialog_permission_refuse).setOnClickListener(v -> {
            dismiss();
            if (onRefuseListener != null) {
                onRefuseListener.onClick(v);
            }
        });
    }
}
