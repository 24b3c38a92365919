/*
 * Opens the system content picker for images once the storage permission is granted, using request
 * code 8882 so that ChatFragment's onActivityResult shows the chosen image. A denied permission
 * shows a toast, and errors while launching are only logged.
 */
package com.bririvan.visionai.chat;

import android.content.Intent;
import android.os.Build;

import com.bririvan.sdk.common.interfaces.OnPermissionsResult;
import com.bririvan.visionai.R;
import com.bririvan.visionai.util.AppUtils;

public class GalleryPermissionCallback implements OnPermissionsResult {

    public final ChatFragment fragment;

    public GalleryPermissionCallback(ChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess() {
        try {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            // 8882: 相册选图请求码
            if (Build.VERSION.SDK_INT > 21) {
                fragment.startActivityForResult(intent, 8882);
            } else {
                fragment.startActivityForResult(
                        Intent.createChooser(intent, "File Chooser"), 8882);
            }
            AppUtils.onExternalPageOpened(fragment.getActivity());
        } catch (Throwable e) {
            AppUtils.logInfo("对话页面->打开相册异常 : " + e);
        }
    }

    @Override
    public void onFailed() {
        AppUtils.showToast(fragment.getContext(), fragment.getString(R.string.permission_photo_failed));
    }
}
