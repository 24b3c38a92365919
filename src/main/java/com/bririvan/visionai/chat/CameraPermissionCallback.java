/*
 * Handles the result of a camera permission request for the chat fragment. When permission is
 * granted, it launches an installed camera app that writes the photo into a newly created file.
 * When it is denied, it shows a toast. The file's absolute path is stored in fragment.photoPath
 * before the camera starts, so the fragment can find the picture when the capture result comes
 * back.
 */
package com.bririvan.visionai.chat;

import android.content.Intent;
import android.provider.MediaStore;

import com.bririvan.sdk.common.interfaces.OnPermissionsResult;
import com.bririvan.visionai.R;
import com.bririvan.visionai.log.LogUtils;
import com.bririvan.visionai.util.AppUtils;

import java.io.File;

public class CameraPermissionCallback implements OnPermissionsResult {
    /**
     * 外部类对象
     */
    public final ChatFragment fragment;

    public CameraPermissionCallback(ChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess() {
        // Any failure, including file creation, is only logged. photoPath is set to empty first,
        // so no stale path is left over if there is no camera app or something throws.
        try {
            // 打开照相机
            fragment.photoPath = "";
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // 确保有相机应用
            if (takePictureIntent.resolveActivity(fragment.getContext().getPackageManager()) != null) {
                // 创建文件接收图片内容
                File photoFile = AppUtils.createImageFile(fragment.getContext());
                // The camera app writes to a URI for this same file, so this path is where the
                // finished image will be.
                fragment.photoPath = photoFile.getAbsolutePath();
                AppUtils.logInfo("对话页面->打开照相机->图片预设位置:" + fragment.photoPath);
                // 内容提供者
                takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // EXTRA_OUTPUT gives the camera app a content URI for the file rather than the raw
                // path, and the grant flags set above let that app read and write it.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, AppUtils.getUriForFile(fragment.getContext(), photoFile));
                // 8881 is the request code that the fragment's onActivityResult receives along
                // with the capture result.
                fragment.startActivityForResult(takePictureIntent, 8881);
            } else {
                AppUtils.logError("对话页面->手机没有相机应用,无法打开相机");
            }
        } catch (Throwable throwable) {
            LogUtils.logException("对话页面->打开照相机异常 : ", throwable);
        }
    }

    @Override
    public void onFailed() {
        // On denial, only a toast is shown: no camera is opened and photoPath is left unchanged.
        AppUtils.showToast(fragment.getContext(), fragment.getString(R.string.permission_camera_failed));
    }
}
