/*
 * The smallest PermissionDelegate subclass, shared by the permission tests. Each constructor
 * forwards its argument to the matching super constructor, and every hook does nothing or returns
 * null or false, so the tests exercise only the base class's behaviour.
 */
package app.permission;

import android.app.Application;
import android.content.Context;
import config.PageConfig;
import pages.PermissionPage;
import requests.PermissionRequest;
import views.PermissionView;

/** The smallest delegate a plugin would write: the hooks do nothing. */
public class SampleDelegate extends PermissionDelegate {
    public SampleDelegate(Object value) {
        super(value);
    }

    /**
     * An int literal resolves to this overload rather than the Object one because it needs no
     * boxing; the tests pass 0, 2 and 4 here.
     */
    public SampleDelegate(int sign) {
        super(sign);
    }

    @Override public void handleRequestResult(PermissionRequest request, Context context, int requestCode, boolean isRationale) {}
    @Override public PermissionView createPermissionView(Context context) { return null; }
    @Override public PageConfig getPageConfig() { return null; }
    @Override public void onPermissionsAllowed(String[] permissions) {}
    @Override public boolean needsPermissionPage(Context context) { return false; }
    @Override public PermissionPage createPage(Application context, int foldState) { return null; }
}
