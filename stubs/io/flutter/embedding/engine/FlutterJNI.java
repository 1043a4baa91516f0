// Stand-in for the Flutter engine's native bridge: a(message) writes a line to the engine log.
package io.flutter.embedding.engine;

import android.util.Log;

public final class FlutterJNI {
    private FlutterJNI() {
    }

    public static void a(String message) {
        Log.i("flutter", message);
    }
}
