// Stand-in for the record plugin's permission manager: the activity permissions are asked from and the callback waiting for the answer to request 1001.
package permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import record.PermissionCallback;

public final class PermissionManager {
    public Activity activity;
    public PermissionCallback pendingCallback;

    /** Answers the waiting callback when the result is for request 1001; true when it was. */
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != 1001 || pendingCallback == null) {
            return false;
        }
        PermissionCallback callback = pendingCallback;
        pendingCallback = null;
        callback.onResult(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
        return true;
    }
}
