/*
 * request filters the configured list down to the permissions not yet granted. It answers at once
 * when none remain or when the platform predates runtime permissions. Otherwise it hands both
 * lists and the listener to a RequestFragment added by tag. The fragment issues the system request
 * in onCreate. Its result handler re-checks every requested permission, detaches the listener,
 * removes the fragment and reports.
 */
package com.bririvan.sdk.permission;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions from any Activity. The answer comes back to a headless fragment
 * added to the Activity, so the Activity itself needs no result handling.
 */
public class PermissionRequester {
    public static final int REQUEST_CODE = 10240;

    public final Activity activity;
    /*要申请的权限, 第一次使用前可能为空*/
    public List<String> permissions;

    public PermissionRequester(Activity activity) {
        this.activity = activity;
    }

    /**
     * Permissions already granted are not asked again. When nothing is left to ask, the listener
     * hears at once that all are granted.
     */
    public void request(PermissionListener listener) {
        // The list is copied, so later changes to permissions do not affect this request. A null
        // or empty list leaves nothing missing and is reported at once as all granted with an
        // empty list.
        List<String> requested = permissions != null ? new ArrayList<>(permissions) : new ArrayList<>();
        List<String> missing = new ArrayList<>();
        for (String permission : requested) {
            if (!isGranted(activity, permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            listener.onPermissionGranted(requested, true);
            return;
        }
        // Before Android 6 there is nothing to ask at runtime: what the manifest lacks stays
        // denied.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Example: requesting A and B with only A granted calls onPermissionGranted([A],
            // false), then onPermissionDenied([B], true).
            List<String> granted = new ArrayList<>(requested);
            granted.removeAll(missing);
            if (!granted.isEmpty()) {
                listener.onPermissionGranted(granted, false);
            }
            listener.onPermissionDenied(missing, true);
            return;
        }
        // The fields are set directly rather than through arguments, so they are lost if the
        // system recreates the fragment; onCreate handles that case.
        RequestFragment fragment = new RequestFragment();
        fragment.requested = requested;
        fragment.missing = missing;
        fragment.listener = listener;
        FragmentManager fragmentManager = activity.getFragmentManager();
        // commitAllowingStateLoss lets the request proceed even after the Activity has saved its
        // state. The fragment is added with no view and no container.
        fragmentManager.beginTransaction().add(fragment, RequestFragment.TAG).commitAllowingStateLoss();
    }

    public static boolean isGranted(Context context, String permission) {
        // The check uses this process's pid and uid, so it reflects the app's own grants.
        return context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Sends the request once it is attached and removes itself after the answer.
     */
    public static class RequestFragment extends Fragment {
        public static final String TAG = "DM_SDK_PERMISSION_REQUEST";

        public List<String> requested;
        public List<String> missing;
        public PermissionListener listener;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A fragment recreated by the system has lost its request and only removes itself.
            if (missing == null || listener == null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            // Only the missing permissions are asked for; the answer arrives in
            // onRequestPermissionsResult.
            requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // Other request codes are ignored, and a null listener means the answer was already
            // delivered.
            if (requestCode != REQUEST_CODE || listener == null) {
                return;
            }
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            // Every requested permission is re-checked, not only the ones asked for. Example: with
            // A already granted and B asked for and refused, granted is [A] and denied is [B].
            for (String permission : requested) {
                if (isGranted(getActivity(), permission)) {
                    granted.add(permission);
                } else {
                    denied.add(permission);
                }
            }
            boolean neverAskAgain = false;
            for (String permission : denied) {
                // The rationale check is false once the system will no longer show the dialog. One
                // such permission sets the flag for the whole denied list.
                if (!shouldShowRequestPermissionRationale(permission)) {
                    neverAskAgain = true;
                }
            }
            // The listener is cleared before the callbacks run, so a repeated result finds null
            // and cannot report twice.
            PermissionListener resultListener = listener;
            listener = null;
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (!granted.isEmpty()) {
                // allGranted is true only when nothing was denied.
                resultListener.onPermissionGranted(granted, denied.isEmpty());
            }
            if (!denied.isEmpty()) {
                resultListener.onPermissionDenied(denied, neverAskAgain);
            }
        }
    }
}
