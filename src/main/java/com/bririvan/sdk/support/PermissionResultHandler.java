package com.bririvan.sdk.support;

import com.bririvan.sdk.listener.PermissionResultListener;

/**
 * The result receiver the own channel passes with its permission request.
 */
public class PermissionResultHandler implements PermissionResultListener {
}
