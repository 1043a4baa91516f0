// Stand-in for the obfuscated receiver-registration compat helper: hands on to androidx.core's ContextCompat.registerReceiver (flag 4 = RECEIVER_NOT_EXPORTED).
package t5;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

public final class a_2 {
    private a_2() {
    }

    public static Intent j(Context context, BroadcastReceiver receiver, IntentFilter filter, int flags) {
        return ContextCompat.registerReceiver(context, receiver, filter, flags);
    }
}
