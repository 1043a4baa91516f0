// Stand-in for the record plugin's permission callback: answers hasPermission once the permission request returns.
package record;

import results.MethodResult;

public final class PermissionCallback {
    private final MethodResult result;

    public PermissionCallback(MethodResult result) {
        this.result = result;
    }

    public void onResult(boolean granted) {
        result.success(granted);
    }
}
