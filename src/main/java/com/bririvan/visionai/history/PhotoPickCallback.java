/*
 * Storage permission result for the history chat page. On grant it starts an ACTION_GET_CONTENT
 * picker for image content and then calls AppUtils.onExternalPageOpened. On denial it shows a
 * toast.
 */
package com.bririvan.visionai.history;

import android.content.Intent;

import com.bririvan.sdk.common.interfaces.OnPermissionsResult;
import com.bririvan.visionai.R;
import com.bririvan.visionai.ui.activity.HistoryChatActivity;
import com.bririvan.visionai.util.AppUtils;

/**
 * Once the storage permission of the history chat page is granted, opens the system image picker;
 * the chosen image comes back to the activity with request code 6662.
 */
public class PhotoPickCallback implements OnPermissionsResult {

    public final HistoryChatActivity activity;

    public PhotoPickCallback(HistoryChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        try {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            // CATEGORY_OPENABLE limits results to content that can be opened as a stream, so the
            // returned Uri can be read.
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            activity.startActivityForResult(intent, 6662);
            // Runs only if startActivityForResult did not throw.
            AppUtils.onExternalPageOpened(activity);
        } catch (Throwable e) {
            AppUtils.logInfo("历史详细聊天页面->打开相册异常 : " + e);
        }
    }

    @Override
    public void onFailed() {
        AppUtils.showToast(activity, activity.getString(R.string.permission_photo_failed));
    }
}
