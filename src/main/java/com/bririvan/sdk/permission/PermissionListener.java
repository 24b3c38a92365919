package com.bririvan.sdk.permission;

import java.util.List;

/**
 * Result of a PermissionRequester request. When the answer is mixed, both methods are called:
 * first with the granted permissions, then with the denied ones.
 */
public interface PermissionListener {

    /**
     * Called with the permissions that are granted.
     *
     * @param allGranted true when every requested permission is granted
     */
    void onPermissionGranted(List<String> permissions, boolean allGranted);

    /**
     * Called with the permissions that were refused.
     *
     * @param neverAskAgain true when at least one of them can no longer be asked for
     */
    void onPermissionDenied(List<String> permissions, boolean neverAskAgain);
}
