/*
 * Neither callback takes arguments, so the listener learns the outcome but not which permissions
 * were involved.
 */
package com.bririvan.sdk.common.interfaces;

/**
 * Result of PlatformPermissions.request: onSuccess when every requested permission is granted,
 * onFailed otherwise.
 */
public interface OnPermissionsResult {
    void onSuccess();

    void onFailed();
}
