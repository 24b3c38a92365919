/*
 * Implements the camera permission result. onSuccess builds an image-capture intent, creates the
 * target file through AppUtils.createImageFile and stores its absolute path in the activity's
 * cameraImagePath. It then launches the camera with a content Uri from AppUtils.getUriForFile.
 * onFailed only shows a toast. cameraImagePath is the state this class shares with the activity,
 * and it stays empty when no camera app is found or the file cannot be created.
 */
package com.bririvan.visionai.history;

import android.content.Intent;
import android.provider.MediaStore;

import com.bririvan.sdk.common.interfaces.OnPermissionsResult;
import com.bririvan.visionai.R;
import com.bririvan.visionai.log.LogUtils;
import com.bririvan.visionai.ui.activity.HistoryChatActivity;
import com.bririvan.visionai.util.AppUtils;

import java.io.File;

/**
 * Runs when the camera permission request of the history chat page resolves. On grant it opens
 * the camera app, which writes the photo into a new image file; the result comes back to the
 * activity with request code 6661 and is read from cameraImagePath.
 */
public class CameraCaptureCallback implements OnPermissionsResult {

    public final HistoryChatActivity activity;

    public CameraCaptureCallback(HistoryChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        try {
            // Cleared first, so a failure below leaves no earlier path behind.
            activity.cameraImagePath = "";
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // 确保有相机应用
            if (takePictureIntent.resolveActivity(activity.getPackageManager()) != null) {
                File photoFile = AppUtils.createImageFile(activity);
                activity.cameraImagePath = photoFile.getAbsolutePath();
                AppUtils.logInfo("历史详细聊天页面->打开照相机->图片预设位置:" + activity.cameraImagePath);
                // The grant flags let the camera app read and write the content Uri passed as
                // EXTRA_OUTPUT; without write access it could not store the photo there.
                takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, AppUtils.getUriForFile(activity, photoFile));
                // Because EXTRA_OUTPUT is set, the camera writes the image to the file instead of
                // returning it in the result intent, so the result handler has to read
                // cameraImagePath.
                activity.startActivityForResult(takePictureIntent, 6661);
            } else {
                AppUtils.logError("历史详细聊天页面->手机没有相机应用,无法打开相机");
            }
        } catch (Throwable throwable) {
            LogUtils.logException("历史详细聊天页面->打开照相机异常 : ", throwable);
        }
    }

    @Override
    public void onFailed() {
        AppUtils.showToast(activity, activity.getString(R.string.permission_camera_failed));
    }
}
