// Stand-in for a compat helper's API 33 package-info flags: the flags that make getPackageInfo list requested permissions.
package compat;

import android.content.pm.PackageManager;

public final class PermissionFlags {
    private PermissionFlags() {
    }

    public static PackageManager.PackageInfoFlags forPermissions() {
        return PackageManager.PackageInfoFlags.of(PackageManager.GET_PERMISSIONS);
    }
}
