/*
 * Thin layer over PermissionRequester. isHasPermission delegates to its isGranted, while request
 * builds a new requester for the activity, hands it the permission names and turns its grant and
 * denial callbacks into OnPermissionsResult calls.
 */
package com.bririvan.sdk.common.core;

import android.app.Activity;
import android.content.Context;

import com.bririvan.sdk.common.interfaces.OnPermissionsResult;
import com.bririvan.sdk.permission.PermissionListener;
import com.bririvan.sdk.permission.PermissionRequester;

import java.util.Arrays;
import java.util.List;

/**
 * Runtime permission checks and requests for the app.
 */
public class PlatformPermissions {

    public static boolean isHasPermission(Context context, String permission) {
        return PermissionRequester.isGranted(context, permission);
    }

    /**
     * result.onSuccess runs when every permission is granted, right away if they already are;
     * otherwise result.onFailed runs once the user has answered.
     */
    public static void request(Activity activity, final OnPermissionsResult result, String... permissions) {
        PermissionRequester requester = new PermissionRequester(activity);
        // Arrays.asList wraps the varargs array as a fixed-size list; calling with no permissions
        // gives an empty list.
        requester.permissions = Arrays.asList(permissions);
        requester.request(new PermissionListener() {
            @Override
            public void onPermissionGranted(List<String> granted, boolean allGranted) {
                // A partial grant, with allGranted false, calls nothing here.
                if (allGranted) {
                    result.onSuccess();
                }
            }

            @Override
            public void onPermissionDenied(List<String> denied, boolean neverAskAgain) {
                // The denied list and neverAskAgain are dropped, so result cannot tell a permanent
                // denial from a one-time one.
                result.onFailed();
            }
        });
    }
}
