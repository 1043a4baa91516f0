/*
 * Handles package installer status broadcasts for the activity it was built with. A pending user
 * action is handed back to the user through that activity, and every other status ends in one
 * NasUpdate log line.
 */
package receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.util.Log;

import com.melbetia.nas_os_mobile.MainActivity;

/**
 * Receives com.melbetia.nas_os_mobile.INSTALL_STATUS, the package installer session's status.
 * A pending user action starts the confirmation intent it carries; other statuses are logged.
 */
public final class StatusReceiver extends BroadcastReceiver {
    public final MainActivity activity;

    public StatusReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast with no status extra reads as STATUS_FAILURE, so it is logged as a warning
        // and never counted as a success.
        int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
        String message = intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE);
        if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) {
            // When the confirmation intent is absent, the log line records false and nothing is
            // started.
            Intent confirm = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            Log.i("NasUpdate", "install status=pending_user_action confirm=" + (confirm != null));
            if (confirm != null) {
                confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(confirm);
            }
            // Returning here keeps a pending action from also being logged as a failure warning.
            return;
        }
        if (status == PackageInstaller.STATUS_SUCCESS) {
            Log.i("NasUpdate", "install status=success");
        } else {
            // Any status other than success, including the defaulted failure, logs its code with a
            // message that may be null.
            Log.w("NasUpdate", "install status=" + status + " message=" + message);
        }
    }
}
