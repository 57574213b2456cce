/*
 * Gates the study screen on camera and both storage permissions. NeedsPermissionWithCheck calls
 * HomeFragment.NeedsPermission at once when all three are held; otherwise it asks the fragment for
 * a rationale or requests them. onRequestPermissionsResult turns the answer into a call to one of
 * the fragment's package-private handlers. Request code 0 links each request to its result.
 */
package com.quarolio.driverpartner.fragment;

import android.support.v4.app.FragmentActivity;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class HomeFragmentPermissionsDispatcher {
    private static final int REQUEST_NEEDSPERMISSION = 0;

    /**
     * Every check covers all three entries together, so one missing permission counts as not
     * granted.
     */
    private static final String[] PERMISSION_NEEDSPERMISSION = {"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    private HomeFragmentPermissionsDispatcher() {
    }

    static void NeedsPermissionWithCheck(HomeFragment target) {
        FragmentActivity activity = target.getActivity();
        if (PermissionUtils.hasSelfPermissions(activity, PERMISSION_NEEDSPERMISSION)) {
            target.NeedsPermission();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target.getActivity(), PERMISSION_NEEDSPERMISSION)) {
                target.OnShowRationale(new NeedsPermissionPermissionRequest(target));
            } else {
                target.requestPermissions(PERMISSION_NEEDSPERMISSION, REQUEST_NEEDSPERMISSION);
            }
        }
    }

    /**
     * With a target SDK below 23, the live permission state is checked instead of grantResults.
     * Otherwise every entry must be granted. A denial with no rationale to show means the user
     * chose not to be asked again.
     */
    static void onRequestPermissionsResult(HomeFragment target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_NEEDSPERMISSION:
                if (PermissionUtils.getTargetSdkVersion(target.getActivity()) < 23 && !PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_NEEDSPERMISSION)) {
                    target.OnPermissionDenied();
                    return;
                }
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.NeedsPermission();
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target.getActivity(), PERMISSION_NEEDSPERMISSION)) {
                        target.OnNeverAskAgin();
                    } else {
                        target.OnPermissionDenied();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Holds the fragment weakly, so a pending rationale does not keep a destroyed fragment alive;
     * either action does nothing once it has been collected.
     */
    private static final class NeedsPermissionPermissionRequest implements PermissionRequest {
        private final WeakReference<HomeFragment> weakTarget;

        private NeedsPermissionPermissionRequest(HomeFragment target) {
            this.weakTarget = new WeakReference<HomeFragment>(target);
        }

        @Override
        public void proceed() {
            HomeFragment target = weakTarget.get();
            if (target == null) return;
            target.requestPermissions(PERMISSION_NEEDSPERMISSION, REQUEST_NEEDSPERMISSION);
        }

        @Override
        public void cancel() {
            HomeFragment target = weakTarget.get();
            if (target == null) return;
            target.OnPermissionDenied();
        }
    }
}
