/*
 * Bridges MainActivity's storage permission check. showStorage runs at once if
 * WRITE_EXTERNAL_STORAGE is already held; otherwise the system is asked, and the answer is matched
 * by request code 0.
 */
package net.peldavan.yiping.activity;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class MainActivityPermissionsDispatcher {
    private static final int REQUEST_SHOWSTORAGE = 0;
    private static final String[] PERMISSION_SHOWSTORAGE = {"android.permission.WRITE_EXTERNAL_STORAGE"};

    private MainActivityPermissionsDispatcher() {}

    static void showStorageWithPermissionCheck(MainActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWSTORAGE)) {
            target.showStorage();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_SHOWSTORAGE, REQUEST_SHOWSTORAGE);
        }
    }

    static void onRequestPermissionsResult(MainActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_SHOWSTORAGE:
                // Runs showStorage only if verifyPermissions accepts the grant results; otherwise
                // nothing happens.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.showStorage();
                }
                break;
            default:
                break;
        }
    }
}
