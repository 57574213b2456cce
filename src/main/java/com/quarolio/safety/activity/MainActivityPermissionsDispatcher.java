/*
 * Runs MainActivity.onneeds only once camera and storage permissions are held. onneedsWithCheck
 * calls it directly when all three are granted and otherwise asks the system.
 * onRequestPermissionsResult, which the activity forwards, then sends the user's answer to
 * onneeds, ondenied or onnever.
 */
package com.quarolio.safety.activity;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class MainActivityPermissionsDispatcher {
    private static final int REQUEST_ONNEEDS = 1;

    private static final String[] PERMISSION_ONNEEDS = {
            "android.permission.CAMERA",
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};

    private MainActivityPermissionsDispatcher() {
    }

    static void onneedsWithCheck(MainActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_ONNEEDS)) {
            target.onneeds();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_ONNEEDS, REQUEST_ONNEEDS);
        }
    }

    static void onRequestPermissionsResult(MainActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_ONNEEDS:
                // For apps targeting below API 23, the permissions actually held decide the
                // outcome rather than grantResults.
                if (PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_ONNEEDS)) {
                    target.ondenied();
                    return;
                }
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.onneeds();
                } else {
                    // When no rationale would be shown, the refusal is treated as final and
                    // onnever is called; otherwise ondenied is called.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_ONNEEDS)) {
                        target.onnever();
                    } else {
                        target.ondenied();
                    }
                }
                break;
            default:
                break;
        }
    }
}
