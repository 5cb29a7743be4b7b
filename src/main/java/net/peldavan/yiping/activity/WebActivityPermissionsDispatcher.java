/*
 * Routes WebActivity's storage-permission need through a three-way choice. When the permission is
 * already held, it calls showStorage at once. When the system advises a rationale, it hands a
 * request object to showRationaleForStoreage; otherwise it asks the system directly. The system's
 * answer comes back through onRequestPermissionsResult, which calls showStorage only when the
 * results verify as granted.
 */
package net.peldavan.yiping.activity;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class WebActivityPermissionsDispatcher {
  /**
   * This request code ties the system's answer back to this permission; other codes fall to the
   * default branch and are ignored.
   */
  private static final int REQUEST_SHOWSTORAGE = 1;

  private static final String[] PERMISSION_SHOWSTORAGE = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"};

  private WebActivityPermissionsDispatcher() {
  }

  static void showStorageWithPermissionCheck(WebActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWSTORAGE)) {
      target.showStorage();
    } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWSTORAGE)) {
      target.showRationaleForStoreage(new WebActivityShowStoragePermissionRequest(target));
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_SHOWSTORAGE, REQUEST_SHOWSTORAGE);
    }
  }

  static void onRequestPermissionsResult(WebActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_SHOWSTORAGE:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.showStorage();
        }
        break;
      default:
        break;
    }
  }

  private static final class WebActivityShowStoragePermissionRequest implements PermissionRequest {
    /**
     * Held weakly so a pending rationale request does not keep the activity alive. Once the
     * activity is collected, proceed does nothing.
     */
    private final WeakReference<WebActivity> weakTarget;

    private WebActivityShowStoragePermissionRequest(WebActivity target) {
      this.weakTarget = new WeakReference<WebActivity>(target);
    }

    @Override
    public void proceed() {
      WebActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_SHOWSTORAGE, REQUEST_SHOWSTORAGE);
    }

    @Override
    public void cancel() {
    }
  }
}
