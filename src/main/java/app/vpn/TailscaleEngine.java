/*
 * Holds one process-wide libtailscale engine and the connection status shown to the app. start
 * launches the engine once, guarded by a double-checked lock over volatile fields, and wires it to
 * a PlatformBridge callback. requestLocalApi and callLocalApi send requests to the engine's local
 * API and turn error statuses into exceptions. setState updates the status fields and posts a map
 * built by buildStatus to the main thread.
 */
package app.vpn;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.body.TextBody;

import app.coroutines.CoroutineScope;

import app.platform.PlatformBridge;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import libtailscale.Libtailscale;
import libtailscale.LocalAPIResponse;

import kotlin.Pair;

import kotlin.collections.MapsKt;

import text.StringUtil;

import app.files.FileUtil;
import app.tasks.MainThreadTask;

public final class TailscaleEngine {
    public static final TailscaleEngine INSTANCE = new TailscaleEngine();
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static volatile libtailscale.Application engine;
    public static volatile PlatformBridge callback;
    public static volatile boolean ready;

    public static volatile String state = "disconnected";
    public static volatile String message = "";
    public static volatile boolean vpnActive;
    public static volatile String nasUrl = "https://nas.mesh.example";
    public static volatile String hsUrl = "https://hs.mesh.example";

    public static CoroutineScope scope;

    public final void start(Context context) {
        // Fast path without locking; the check repeats inside the lock so two concurrent callers
        // start the engine only once.
        if (ready && engine != null) return;
        synchronized (this) {
            if (ready && engine != null) return;
            File parent = FileUtil.stateDir(Objects.requireNonNull(context.getFilesDir()));
            parent.mkdirs();

            String absolutePath = parent.getAbsolutePath();
            Context applicationContext = context.getApplicationContext();
            Objects.requireNonNull(applicationContext);
            callback = new PlatformBridge(applicationContext, 22);

            // The same state directory is passed for both path arguments. If start throws, ready
            // stays false and a later call tries again.
            engine = Libtailscale.start(absolutePath, absolutePath, false, callback);
            libtailscale.Application app = engine;
            if (app != null) {
                app.setClientLoggingEnabled(false);
            }

            ready = true;
            Log.i("MeshEngine", "libtailscale started");
        }
    }

    public static String requestLocalApi(libtailscale.Application app, String method, String path, String body, long timeoutMs) {
        // A null body is passed on as null instead of being wrapped in a TextBody.
        LocalAPIResponse response = app.callLocalAPI(timeoutMs, method, path, body == null ? null : new TextBody(body));
        long status = response.statusCode();
        byte[] bytes = response.bodyBytes();
        // Missing body bytes decode as an empty string, so a successful call never returns null.
        String text = new String(bytes == null ? new byte[0] : bytes, StandardCharsets.UTF_8);
        // Any status of 400 or more, for example 404, throws with the body passed through
        // StringUtil.truncate with limit 300; lower statuses return the text.
        if (status >= 400) {
            throw new IllegalStateException("localapi " + method + " " + path + " -> " + status + ": " + StringUtil.truncate(text, 300));
        }
        return text;
    }

    public static String callLocalApi(libtailscale.Application app, String method, String path, String body) {
        // Uses a 60000 ms, that is 60 second, timeout.
        return requestLocalApi(app, method, path, body, 60000L);
    }

    public static void setState(String state, String msg) {
        TailscaleEngine.state = state;
        TailscaleEngine.message = msg;
        // The map is built on the calling thread, so the posted status carries the field values as
        // read during this call, not when the main thread runs it.
        Map status = buildStatus();
        mainHandler.post(new MainThreadTask(28, status));
    }

    public static Map buildStatus() {
        // Each volatile field is read separately, so concurrent updates can yield a map that mixes
        // old and new values.
        Object val1 = state;
        Object val2 = message;
        Object val3 = ready;
        Object val4 = nasUrl;
        Object val5 = vpnActive;
        return MapsKt.mapOf(new Pair[] {
            new Pair("state", val1),
            new Pair("message", val2),
            new Pair("backendReady", val3),
            new Pair("openUrl", val4),
            new Pair("vpnActive", val5)
        });
    }
}
