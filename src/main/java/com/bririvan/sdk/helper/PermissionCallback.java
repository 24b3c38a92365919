/*
 * Handles the result of a permission request the same way whether it was denied or granted. It
 * stores in common preferences a time Constants.PERMISSION_RETRY_DELAY past now under the
 * request-permission key, then submits a DeviceRefreshTask to the shared executor. Apart from
 * logging neverAskAgain, neither branch looks at the permission list or the flags.
 */
package com.bririvan.sdk.helper;

import android.app.Activity;

import com.bririvan.sdk.click.AdActionUtils;
import com.bririvan.sdk.device.Constants;
import com.bririvan.sdk.device.DeviceRefreshTask;
import com.bririvan.sdk.listener.PermissionResultListener;
import com.bririvan.sdk.misc.PlatformUtils;
import com.bririvan.sdk.permission.PermissionListener;

import java.util.List;

/**
 * 请求应用权限回执
 */
public final class PermissionCallback implements PermissionListener {

    public final Activity activity;
    public final PermissionResultListener listener;

    public PermissionCallback(Activity activity, PermissionResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onPermissionDenied(List<String> permissions, boolean neverAskAgain) {
        // activity must be non-null, because its application context is used for the preference
        // write below.
        PlatformUtils.logError("权限授权失败isForever=" + neverAskAgain);
        //请求权限后,未授权,则将对应的发起获取权限时间延后,等待下次获取
        AdActionUtils.putCommonPref(activity.getApplicationContext(),
                "DM_SDK_COMMON_REQUEST_PERMISSION_TIME", System.currentTimeMillis() + Constants.PERMISSION_RETRY_DELAY);
        // The device refresh runs on the executor for both outcomes, after the retry time has been
        // stored.
        SdkHelper.getExecutorService().submit(new DeviceRefreshTask());
    }

    @Override
    public void onPermissionGranted(List<String> permissions, boolean allGranted) {
        //将对应的发起获取权限时间延后,等待下次获取
        AdActionUtils.putCommonPref(activity.getApplicationContext(),
                "DM_SDK_COMMON_REQUEST_PERMISSION_TIME", System.currentTimeMillis() + Constants.PERMISSION_RETRY_DELAY);
        // Same delay and refresh as the denied branch; allGranted does not change anything.
        SdkHelper.getExecutorService().submit(new DeviceRefreshTask());
    }
}
