/*
 * Fills in the IMEI and location held in DeviceUtils static fields, fetching only those still
 * missing. A run after both are present changes nothing.
 */
package com.bririvan.sdk.device;

import android.text.TextUtils;

import com.bririvan.sdk.common.proto.DMDevice;
import com.bririvan.sdk.common.utils.DeviceUtils;
import com.bririvan.sdk.misc.PlatformUtils;

/**
 * @Description 当开发者同意权限后主动获取的数据
 */
public final class DeviceRefreshTask implements Runnable {

    @Override
    public void run() {
        // The instance is needed only for getGeo; the IMEI values are static fields.
        DeviceUtils deviceUtils = DeviceUtils.getInstance();
        // IMEI
        if (TextUtils.isEmpty(DeviceUtils.imei)) {
            PlatformUtils.logDebug("同意权限之后重新获取->IMEI");
            DeviceUtils.imei = PlatformUtils.getImei(DeviceUtils.appContext);
            if (!TextUtils.isEmpty(DeviceUtils.imei)) {
                // The hash is computed only when an IMEI was actually obtained; otherwise imeiMd5
                // keeps its earlier value.
                DeviceUtils.imeiMd5 = PlatformUtils.md5(DeviceUtils.imei);
            }
        }
        //定位信息
        DMDevice.Device.Geo geo = DeviceUtils.geo;
        // A latitude or longitude of zero or below counts as missing and triggers a fresh getGeo
        // call.
        if (geo == null || geo.getLat() <= 0.0 || DeviceUtils.geo.getLon() <= 0.0) {
            PlatformUtils.logDebug("同意权限之后重新获取->定位信息");
            DeviceUtils.geo = deviceUtils.getGeo();
        }
    }
}
