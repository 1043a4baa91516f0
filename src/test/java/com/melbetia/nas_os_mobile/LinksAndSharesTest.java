/*
 * Deep links and shares arrive as intents to the activity. A link or share at a cold start is
 * held, and Dart fetches it once through a "getPending…" call. While the app runs, it is sent to
 * Dart on "melbetia/automation" instead. Shared streams and text are copied into "share_inbox"
 * under the cache directory, with unsafe characters replaced and repeat names numbered. The
 * assertions check held values, sent messages and the copied files.
 */
package com.melbetia.nas_os_mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import engine.Executor;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Deep links and shares, through the activity: held at a cold start, sent while the app runs. */
@RunWith(RobolectricTestRunner.class)
public class LinksAndSharesTest {
    static Intent link(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    }

    static Object pending(Executor dart, String method) {
        // Asks the native channel for a held value and requires the call to succeed.
        Executor.Answer answer = dart.invokeFromDart("melbetia/native", method, null);
        assertEquals("success", answer.outcome);
        return answer.result;
    }

    @Test
    public void linksWaitAtColdStartAndGoToDartWhileRunning() {
        ActivityController<MainActivity> app =
            Robolectric.buildActivity(MainActivity.class, link("melbetia://search?q=cats&limit=5")).setup();
        Executor dart = app.get().delegate.engine.runner.executor;
        // Query parameters come back as a map of strings; "limit" stays the string "5".
        assertEquals(Map.of("q", "cats", "limit", "5"), pending(dart, "getPendingSearch"));
        // A held link is cleared once read, so the second fetch gives null.
        assertNull(pending(dart, "getPendingSearch"));
        assertEquals(false, pending(dart, "getPendingClearCache"));

        app.newIntent(link("melbetia://library?q=x"));
        app.newIntent(link("melbetia://pair?token=abc&url=https://h"));
        app.newIntent(link("melbetia://search"));
        app.newIntent(link("melbetia://memories?theme=warm"));
        // Only two of the four links produce a message: a search without a query and the memories
        // link send nothing.
        assertEquals(2, dart.sent.size());
        // The library link is sent with the defaults "40" for limit and "all" for media added.
        assertSent(dart.sent.get(0), "runLibrary", Map.of("q", "x", "limit", "40", "media", "all"));
        // The pair link's "token" parameter is sent under the key "t".
        assertSent(dart.sent.get(1), "pairNas", Map.of("t", "abc", "url", "https://h"));
        assertNull(pending(dart, "getPendingLibrary"));
        // The memories link was neither sent nor held.
        assertNull(pending(dart, "getPendingMemories"));

        MainActivity cold = Robolectric.buildActivity(MainActivity.class, link("melbetia://clearcache")).setup().get();
        Executor coldDart = cold.delegate.engine.runner.executor;
        assertEquals(true, pending(coldDart, "getPendingClearCache"));
        // The clear-cache flag is true once, then false after it has been read.
        assertEquals(false, pending(coldDart, "getPendingClearCache"));
        // A link held at a cold start is not also sent.
        assertTrue(coldDart.sent.isEmpty());
    }

    @Test
    public void sharesAreCopiedIntoTheInbox() throws Exception {
        File dir = Files.createTempDirectory("shares").toFile();
        // The colon in the name is replaced, so the copy is "trip_1.jpg".
        File photo = new File(dir, "trip:1.jpg");
        Files.write(photo.toPath(), new byte[] {1, 2, 3});
        File other = new File(new File(dir, "b"), "trip:1.jpg");
        other.getParentFile().mkdirs();
        Files.write(other.toPath(), new byte[] {4, 5});

        Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg")
            .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(photo));
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class, send).setup();
        Executor dart = app.get().delegate.engine.runner.executor;
        File inbox = new File(app.get().getCacheDir(), "share_inbox");
        List<?> held = (List<?>) pending(dart, "getPendingShare");
        assertEquals(1, held.size());
        // The copy keeps the intent's mime type and the original bytes.
        assertFile(inbox, held.get(0), "trip_1.jpg", "image/jpeg", new byte[] {1, 2, 3});
        assertNull(pending(dart, "getPendingShare"));

        app.newIntent(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "  hello  "));
        app.newIntent(new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*")
            .putParcelableArrayListExtra(Intent.EXTRA_STREAM,
                new ArrayList<>(Arrays.asList(Uri.fromFile(photo), Uri.fromFile(other)))));
        assertEquals(2, dart.sent.size());
        List<?> text = (List<?>) dart.sent.get(0).arguments;
        String name = (String) ((Map<?, ?>) text.get(0)).get("name");
        // Shared text gets a timestamped name, and its content is stored trimmed.
        assertTrue(name, name.matches("shared_\\d{8}_\\d{6}\\.txt"));
        assertFile(inbox, text.get(0), name, "text/plain", "hello".getBytes(StandardCharsets.UTF_8));
        assertEquals("melbetia/automation shareReceived", dart.sent.get(1).channel + " " + dart.sent.get(1).method);
        List<?> two = (List<?>) dart.sent.get(1).arguments;
        // Repeat names get numbered suffixes: "trip_1.jpg" exists, so the next copies are
        // "trip_1_2.jpg" and "trip_1_3.jpg".
        assertFile(inbox, two.get(0), "trip_1_2.jpg", "image/*", new byte[] {1, 2, 3});
        assertFile(inbox, two.get(1), "trip_1_3.jpg", "image/*", new byte[] {4, 5});
        assertNull(pending(dart, "getPendingShare"));

        // A content:// stream, as another app shares it through its provider (here the app's FileProvider).
        File doc = new File(app.get().getFilesDir(), "notes.pdf");
        Files.write(doc.toPath(), new byte[] {6});
        app.newIntent(new Intent(Intent.ACTION_SEND).setType("application/pdf").putExtra(Intent.EXTRA_STREAM,
            Uri.parse("content://com.melbetia.nas_os_mobile.fileprovider/files/notes.pdf")));
        assertEquals(3, dart.sent.size());
        // A content stream is copied like a file stream and keeps its name "notes.pdf".
        assertFile(inbox, ((List<?>) dart.sent.get(2).arguments).get(0), "notes.pdf", "application/pdf", new byte[] {6});
        // A file-scheme stream into the app's own storage is not copied.
        app.newIntent(new Intent(Intent.ACTION_SEND).setType("application/pdf").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(doc)));
        // No message is sent, so the count stays at 3.
        assertEquals(3, dart.sent.size());
    }

    /**
     * Checks name and mime, that the path lies directly in the inbox under that name, and that the
     * copied bytes match.
     */
    static void assertFile(File inbox, Object item, String name, String mime, byte[] bytes) throws Exception {
        Map<?, ?> map = (Map<?, ?>) item;
        assertEquals(name + " " + mime, map.get("name") + " " + map.get("mime"));
        File file = new File((String) map.get("path"));
        assertEquals(new File(inbox, name), file);
        assertTrue(Arrays.equals(bytes, Files.readAllBytes(file.toPath())));
    }

    /**
     * Checks the channel and method together, then the arguments by equality.
     */
    static void assertSent(Executor.Message message, String method, Object arguments) {
        assertEquals("melbetia/automation " + method, message.channel + " " + message.method);
        assertEquals(arguments, message.arguments);
    }
}
