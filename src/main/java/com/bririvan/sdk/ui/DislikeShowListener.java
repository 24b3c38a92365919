/*
 * Forwards the dislike dialog's show event to its listener's onShow, and does nothing when no
 * listener is set.
 */
package com.bririvan.sdk.ui;

import android.content.DialogInterface;

/**
 * <p>类功能： Dialog show 显示监听</p>
 */
public class DislikeShowListener implements DialogInterface.OnShowListener {

    public final DislikeDialog dislikeDialog;

    public DislikeShowListener(DislikeDialog dislikeDialog) {
        this.dislikeDialog = dislikeDialog;
    }


    @Override
    public void onShow(DialogInterface dialog) {
        if (dislikeDialog.listener != null) {
            dislikeDialog.listener.onShow();
        }
    }
}
