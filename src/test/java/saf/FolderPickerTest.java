/*
 * Checks the pickFolder call on melbetia/folder. The test opens the system tree picker, feeds back
 * a result and reads the deferred answer sent to Dart. A chosen tree gets a persisted read and
 * write grant and is answered with its URI and a display name; a cancelled pick is answered with
 * success and null.
 */
package saf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.UriPermission;
import android.net.Uri;
import android.provider.DocumentsContract;
import com.melbetia.nas_os_mobile.MainActivity;
import engine.Executor;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** pickFolder opens the system folder picker; the result persists the grant and answers Dart. */
@RunWith(RobolectricTestRunner.class)
public class FolderPickerTest {
    /**
     * Both flags on the result intent; the checks below expect both read and write to be
     * persisted.
     */
    static final int GRANT = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;

    static Executor.Answer pick(MainActivity activity, int resultCode, Intent data) {
        Executor dart = activity.delegate.engine.runner.executor;
        // The call answers null at once because the reply waits for the picker result.
        assertNull(dart.invokeFromDart("melbetia/folder", "pickFolder", null));
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The picker opens with ACTION_OPEN_DOCUMENT_TREE under request code 64257.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE + " 64257", started.intent.getAction() + " " + started.requestCode);
        shadowOf(activity).receiveResult(started.intent, resultCode, data);
        // The answer to Dart is posted to the main looper, so it must be idled before the last
        // entry in answers is read.
        ShadowLooper.idleMainLooper();
        return dart.answers.get(dart.answers.size() - 1);
    }

    @Test
    public void answersTheChosenTreeOrNull() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Document id "primary:DCIM/Camera" is answered with displayName "Camera", the last path
        // segment.
        Uri tree = DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", "primary:DCIM/Camera");
        Executor.Answer chosen = pick(activity, Activity.RESULT_OK, new Intent().setData(tree).addFlags(GRANT));
        assertEquals("success", chosen.outcome);
        assertEquals(Map.of("treeUri", tree.toString(), "displayName", "Camera"), chosen.result);
        List<UriPermission> granted = activity.getContentResolver().getPersistedUriPermissions();
        assertEquals(1, granted.size());
        assertEquals(tree, granted.get(0).getUri());
        assertTrue(granted.get(0).isReadPermission() && granted.get(0).isWritePermission());

        // With nothing after the colon, the display name falls back to the volume part, "primary".
        Uri volume = DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", "primary:");
        Executor.Answer root = pick(activity, Activity.RESULT_OK, new Intent().setData(volume).addFlags(GRANT));
        assertEquals("primary", ((Map<?, ?>) root.result).get("displayName"));

        Executor.Answer cancelled = pick(activity, Activity.RESULT_CANCELED, null);
        // A cancelled pick is answered as success with null, not as an error, and grants nothing
        // new.
        assertEquals("success null", cancelled.outcome + " " + cancelled.result);
    }
}
