/*
 * Reports the chosen reason's position and text to the dislike listener, then dismisses the dialog
 * whether or not a listener is set. The dismiss does not trigger the cancel callback.
 */
package com.bririvan.sdk.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * <p>类功能： 不喜欢Dialog点击监听器</p>
 */
public class DislikeItemClickListener implements AdapterView.OnItemClickListener {

    public final DislikeDialog dislikeDialog;

    public DislikeItemClickListener(DislikeDialog dislikeDialog) {
        this.dislikeDialog = dislikeDialog;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (dislikeDialog.listener != null) {
            String message = dislikeDialog.reasons.get(position);
            dislikeDialog.listener.onItemClick(position, message);
        }
        dislikeDialog.dismiss();
    }
}
