package host;

import android.content.pm.PackageInstaller;

/** API 31 settings for the app's own package installer session. */
public final class InstallerParams {
    private InstallerParams() {
    }

    // The app updates itself, so the session asks the installer not to require a user action where
    // the platform allows it; otherwise the status receiver gets STATUS_PENDING_USER_ACTION.
    public static void configure(PackageInstaller.SessionParams params) {
        params.setRequireUserAction(PackageInstaller.SessionParams.USER_ACTION_NOT_REQUIRED);
    }
}
