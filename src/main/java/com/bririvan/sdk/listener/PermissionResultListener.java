package com.bririvan.sdk.listener;

/**
 * Receiver of the SDK's own permission request result, handed to PermissionCallback.
 */
public interface PermissionResultListener {
}
