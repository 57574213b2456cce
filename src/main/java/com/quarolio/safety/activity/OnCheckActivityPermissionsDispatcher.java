/*
 * Checks for camera and external storage read permission before OnCheckActivity.onneeds runs.
 * Without them it requests both, then routes the result to onneeds, ondenied or onnever.
 */
package com.quarolio.safety.activity;

import android.Manifest;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class OnCheckActivityPermissionsDispatcher {
	/**
	 * Matches the request started in onneedsWithCheck to the result that comes back.
	 */
	private static final int REQUEST_ONNEEDS = 2;

	private static final String[] PERMISSION_ONNEEDS = {Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE};

	private OnCheckActivityPermissionsDispatcher() {
	}

	static void onneedsWithCheck(@NonNull OnCheckActivity target) {

		if (PermissionUtils.hasSelfPermissions(target, PERMISSION_ONNEEDS)) {
			target.onneeds();
		} else {
			ActivityCompat.requestPermissions(target, PERMISSION_ONNEEDS, REQUEST_ONNEEDS);
		}

	}

	/**
	 * Ignores results for any other request code.
	 */
	static void onRequestPermissionsResult(@NonNull OnCheckActivity target, int requestCode, @NonNull int[] grantResults) {
		switch (requestCode) {
			case REQUEST_ONNEEDS:
				// Below target SDK 23 the grant array is not relied on, and the permissions are
				// checked directly instead.
				if (PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_ONNEEDS)) {
					target.ondenied();
					return;
				}
				if (PermissionUtils.verifyPermissions(grantResults)) {
					target.onneeds();
				} else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_ONNEEDS)) {
					target.onnever();
				} else {
					target.ondenied();
				}
				break;
			default:
				break;
		}
	}
}
