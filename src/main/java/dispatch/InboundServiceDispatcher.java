package dispatch;

import android.util.Log;

import app.platform.PlatformBridge;

import com.melbetia.nas_os_mobile.MainActivity;

import java.util.HashMap;

/**
 * Hands a command from the media playback notification (play, pause, toggle, stop) to the Dart
 * side as one mediaCommand call on the automation channel.
 */
public final class InboundServiceDispatcher {
    private InboundServiceDispatcher() {
    }

    public static void report(String command) {
        PlatformBridge channel = MainActivity.channel;
        if (channel == null) {
            Log.i("NasMedia", "mediaCommand dropped (no channel) command=" + command);
            return;
        }
        HashMap<String, Object> args = new HashMap<>();
        args.put("command", command);
        channel.sendMethod("mediaCommand", args, null);
    }
}
