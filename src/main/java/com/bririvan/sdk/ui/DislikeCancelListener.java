/*
 * Reports a cancelled dislike dialog to its listener as onClose. A plain dismiss, as after picking
 * a reason, does not reach this listener.
 */
package com.bririvan.sdk.ui;

import android.content.DialogInterface;

/**
 * <p>类功能： Dialog cancel 取消监听</p>
 */
public class DislikeCancelListener implements DialogInterface.OnCancelListener {

    public final DislikeDialog dislikeDialog;

    public DislikeCancelListener(DislikeDialog dislikeDialog) {
        this.dislikeDialog = dislikeDialog;
    }


    @Override
    public void onCancel(DialogInterface dialog) {
        if (dislikeDialog.listener != null) {
            dislikeDialog.listener.onClose();
        }
    }
}
