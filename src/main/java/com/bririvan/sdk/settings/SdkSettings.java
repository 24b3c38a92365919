package com.bririvan.sdk.settings;

import com.bririvan.sdk.config.SdkConfig;

/**
 * SdkConfig's settings (context, version, location, permission list: the same static fields)
 * plus what the app allows the SDK to collect, set from PermissionConfig at init.
 */
public class SdkSettings extends SdkConfig {
    /*是否允许获取定位*/
    public static boolean canGetLocation = true;
    /*是否允许获取手机状态(IMEI)*/
    public static boolean canGetPhoneState = true;
    /*是否允许获取AndroidId*/
    public static boolean canGetAndroidId = true;
    /*是否允许获取OAID*/
    public static boolean canGetOAID = true;
}
