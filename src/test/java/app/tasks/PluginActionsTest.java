/*
 * Each plugin action runs here by invoking its continuation directly, with a coroutine scope as
 * receiver and a null completion. The value the lambda returns is the action's value. Both
 * `result` and `callback` append every success value, error text or `notImplemented` marker to the
 * shared `answers` list, so one list records the order of all reports. The session keeps its state
 * in the "tunnel" shared preferences. The first test covers saving through a content URI, naming,
 * file metadata, key generation and state push. The second covers error reports and closing the
 * stream when a write fails.
 */
package app.tasks;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.util.Base64;
import com.wireguard.crypto.Key;
import com.wireguard.crypto.KeyPair;
import filedialog.ErrorCallback;
import filedialog.FileDialogHelper;
import filedialog.FileInfoHolder;
import filedialog.FileMetadata;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.GlobalScope;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import results.MethodResult;
import tunnel.PluginSession;

/** The plugin actions, each run as a coroutine scope runs its lambda. */
@RunWith(RobolectricTestRunner.class)
public class PluginActionsTest {
    final Context context = RuntimeEnvironment.getApplication();
    /**
     * Shared by both reporters; an entry's index is its place in the order of reports, which later
     * checks read by position.
     */
    final List<Object> answers = new ArrayList<>();
    final MethodResult result = new MethodResult() {
        public void success(Object value) { answers.add(value); }
        // Errors are flattened to "code: message", so a null message shows as "null", as in
        // "NO_TUNNEL: null".
        public void error(String code, String message, Object details) { answers.add(code + ": " + message); }
        public void notImplemented() { answers.add("notImplemented"); }
    };
    final ErrorCallback callback = new ErrorCallback() {
        public void onSuccess(Object value) { answers.add(value); }
        public void onError(Throwable error) { answers.add(error.getMessage()); }
    };
    /**
     * Its first argument reappears in the error text "WireGuard: Invalid Name" that
     * `reportsErrors` expects.
     */
    final PluginSession session = new PluginSession("WireGuard", context.getSharedPreferences("tunnel", 0));

    static Object run(Function2 action) {
        // A null completion works here only while the action returns without suspending; the
        // returned object is the action's own value.
        return action.invoke(GlobalScope.INSTANCE, null);
    }

    @Test
    public void savesFilesNamesSessionsAndAnswers() throws IOException {
        File source = new File(context.getCacheDir(), "notes.txt");
        Files.writeString(source.toPath(), "new");
        File target = new File(context.getCacheDir(), "picked.txt");
        Files.writeString(target.toPath(), "older and longer");
        Uri uri = Uri.parse("content://docs/document/picked.txt");
        // The stream opens in append mode over a longer file, so reading back exactly "new" below
        // shows the save drops the old content instead of appending to it.
        shadowOf(context.getContentResolver()).registerOutputStream(uri, new FileOutputStream(target, true));
        // The action answers with the path part of the URI.
        assertEquals("/document/picked.txt", run(new FileSaveContinuation(new FileDialogHelper(context), source, uri, null, 1)));
        assertEquals("new", Files.readString(target.toPath()));

        // The name is stored in the session's preferences under "name", and its success report
        // adds a null to `answers`.
        run(new FileSaveContinuation(result, session, "wg0", null));
        assertEquals("wg0", session.preferences.getString("name", null));
        FileInfoHolder info = new FileInfoHolder();
        run(new FileSaveContinuation(info, new FileMetadata("head", 3, 4), callback, null, 3));
        // The int arguments 3 and 4 come back widened to the longs 3L and 4L.
        assertEquals(List.of("head", 3L, 4L), List.of(info.payload, info.first, info.second));
        run(new PluginActionContinuation(result, "up", null, 2));
        // Order of reports: null from the name save, the filled holder from the metadata callback,
        // then "up" from action 2.
        assertEquals(Arrays.asList(null, info, "up"), answers);

        run(new PluginActionContinuation(session, result, null, 3));
        // Index 3 is the fourth report, the map of base64 keys from key generation.
        Map<?, ?> keys = (Map<?, ?>) answers.get(3);
        byte[] secret = Base64.decode((String) keys.get("privateKey"), 0);
        assertEquals(32, secret.length);
        // Low three bits of the first byte are cleared, as in a clamped Curve25519 private key.
        assertEquals(0, secret[0] & 7);
        // Top bit of the last byte is cleared and the next one set, the other half of that
        // clamping.
        assertEquals(0x40, secret[31] & 0xC0);
        // The public key must be the one derived from the returned private key, not an unrelated
        // value.
        assertEquals(keys.get("publicKey"), new KeyPair(new Key(secret)).getPublicKey().toBase64());

        List<String> pushed = new ArrayList<>();
        // Every value the session pushes is collected in `pushed`.
        session.listener = pushed::add;
        run(new PluginActionContinuation("WG-Up", session, null, 4));
        assertEquals("WG-Up", PluginSession.currentValue);
        // The stored current value keeps its case ("WG-Up"), while the listener receives it
        // lowercased ("wg-up").
        assertEquals(List.of("wg-up"), pushed);
    }

    @Test
    public void reportsErrors() throws IOException {
        // A preset name, so the check below can show an invalid name leaves it unchanged.
        session.name = "wg0";
        run(new FileSaveContinuation(result, session, "not a name!", null));
        run(new PluginActionContinuation(result, "NO_TUNNEL", null, 1));
        // With null details the callback's error carries the fixed message "Unexpected error".
        run(new PluginActionContinuation(callback, null, null, 5));
        assertEquals(List.of("WireGuard: Invalid Name", "NO_TUNNEL: null", "Unexpected error"), answers);
        assertEquals("wg0", session.name);

        boolean[] closed = {false};
        Uri uri = Uri.parse("content://docs/document/full.txt");
        // Every bulk write fails with "disk full", and `close` records that it ran before closing
        // the file.
        shadowOf(context.getContentResolver()).registerOutputStream(uri, new FileOutputStream(new File(context.getCacheDir(), "full.txt")) {
            @Override public void write(byte[] b, int off, int len) throws IOException { throw new IOException("disk full"); }
            @Override public void close() throws IOException { closed[0] = true; super.close(); }
        });
        File source = new File(context.getCacheDir(), "notes.txt");
        Files.writeString(source.toPath(), "new");
        // The write failure reaches the caller as an IOException rather than being reported as a
        // value.
        assertThrows(IOException.class, () -> run(new FileSaveContinuation(new FileDialogHelper(context), source, uri, null, 1)));
        // The output stream is closed even though the save failed.
        assertTrue(closed[0]);
    }
}
