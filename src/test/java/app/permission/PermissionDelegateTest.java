/*
 * Drives PermissionDelegate's static helpers against a Robolectric activity and application, and
 * drives SampleDelegate instances whose int argument picks what value holds. The first test checks
 * that requestPermissions replaces a request's list and forwards it to the activity, and how
 * declared, granted and usable permissions differ. The second test checks the default
 * limited-library hook, a bounded recycle pool and a value registry.
 */
package app.permission;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import pool.RecycledItem;
import requests.PermissionRequest;

/** The permission helper as a media-library plugin's delegate uses it. */
@RunWith(RobolectricTestRunner.class)
public class PermissionDelegateTest {
    @Test
    public void requestsAndChecksPermissions() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionRequest request = new PermissionRequest();
        request.activity = activity;
        request.requestedPermissions.add(CAMERA);
        ArrayList<String> wanted = new ArrayList<>(List.of(RECORD_AUDIO, POST_NOTIFICATIONS));
        // requestPermissions replaces the request's list with the wanted one, dropping CAMERA, and
        // asks the activity with request code 7.
        PermissionDelegate.requestPermissions(request, wanted, 7);
        assertEquals(wanted, request.requestedPermissions);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(7, asked.requestCode);
        assertArrayEquals(wanted.toArray(), asked.requestedPermissions);
        request.activity = null;
        // With no activity on the request, the call fails with NullPointerException.
        assertThrows(NullPointerException.class, () -> PermissionDelegate.requestPermissions(request, wanted, 7));

        Application app = RuntimeEnvironment.getApplication();
        // CAMERA is not declared for the test application.
        assertFalse(PermissionDelegate.isPermissionDeclared(app, CAMERA));
        assertFalse(PermissionDelegate.hasPermission(app, RECORD_AUDIO));
        shadowOf(app).grantPermissions(RECORD_AUDIO, CAMERA);
        assertTrue(PermissionDelegate.isPermissionGranted(app, CAMERA));
        assertTrue(PermissionDelegate.hasPermission(app, RECORD_AUDIO));
        // hasPermission is stricter than isPermissionGranted: CAMERA is granted yet still gives
        // false here, while RECORD_AUDIO gives true.
        assertFalse(PermissionDelegate.hasPermission(app, CAMERA));
        SampleDelegate delegate = new SampleDelegate(0);
        // With no permissions named, the check passes.
        assertTrue(delegate.checkPermissions(app));
        assertFalse(delegate.checkPermissions(app, RECORD_AUDIO, CAMERA));
        // A failing check logs the names joined by ", " followed by the result.
        assertTrue(lastLog().endsWith("havePermissions: " + RECORD_AUDIO + ", " + CAMERA + ", result: false"));
    }

    @Test
    public void limitedLibraryPoolAndRegisteredValues() {
        Object[] result = {"unset"};
        // The default hook hands null to the callback and logs under "Logger"; result starts as
        // "unset", so the null proves the callback ran.
        new SampleDelegate(0).presentLimitedLibrary(new PermissionRequest(), RuntimeEnvironment.getApplication(), 1, r -> result[0] = r);
        assertNull(result[0]);
        assertEquals("[SampleDelegate] presentLimited is not implemented", lastLog());

        SampleDelegate pool = new SampleDelegate(4);
        RecycledItem first = new RecycledItem();
        // Kind 4 holds an ArrayDeque, and 25 items are offered to it in all.
        pool.enqueueRecycled(first);
        for (int i = 0; i < 24; i++) {
            pool.enqueueRecycled(new RecycledItem());
        }
        // The pool stops at 20 and the first item stays at the head, so extra items do not push
        // out the oldest.
        assertEquals(20, ((ArrayDeque<?>) pool.value).size());
        assertSame(first, ((ArrayDeque<?>) pool.value).peek());

        // Kind 2 holds a HashMap that getRegisteredValue reads.
        SampleDelegate values = new SampleDelegate(2);
        ((HashMap<String, Object>) values.value).put("k", "v");
        ((HashMap<String, Object>) values.value).put("none", null);
        assertEquals("v", values.getRegisteredValue("k"));
        // An absent key throws MissingValueException, while a key present with a null value throws
        // NullPointerException.
        assertThrows(errors.MissingValueException.class, () -> values.getRegisteredValue("other"));
        assertThrows(NullPointerException.class, () -> values.getRegisteredValue("none"));
    }

    /**
     * Reads the newest entry logged under "Logger", so each check must directly follow the call
     * that logged.
     */
    static String lastLog() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Logger");
        return logs.get(logs.size() - 1).msg;
    }
}
