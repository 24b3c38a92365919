/*
 * Every switch defaults to true and every supplied value to nothing: location is null, and IMEI,
 * OAID and Android ID are empty. A subclass that overrides nothing therefore permits all
 * collection and leaves the SDK to read identifiers itself.
 */
package com.bririvan.sdk.common.config;

import android.location.Location;

/**
 * What the SDK and its channels may collect. The app overrides the methods it wants to change;
 * the identifiers it returns are used in place of ones the SDK would read itself.
 */
public class PermissionConfig {

    public boolean isCanGetLocation() {
        return true;
    }

    public boolean isCanGetPhoneState() {
        return true;
    }

    public boolean isCanGetAndroidId() {
        return true;
    }

    public boolean isCanGetOAID() {
        return true;
    }

    public boolean isCanGetAppList() {
        return true;
    }

    public boolean isCanUseStorage() {
        return true;
    }

    public boolean isUsePersonalRecommend() {
        return true;
    }

    public Location getLocation() {
        return null;
    }

    public String getImei() {
        return "";
    }

    public String getOAID() {
        return "";
    }

    public String getAndroidId() {
        return "";
    }
}
