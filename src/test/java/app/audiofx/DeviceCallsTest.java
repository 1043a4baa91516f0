/*
 * Drives the host's native calls as Dart would, by invoking methods on the melbetia/native and
 * melbetia/gestures channels through the activity's executor and reading each Answer's result or
 * error code. Robolectric shadows of the package manager, settings, Bluetooth adapter, Build and
 * the activity let each test set device state before a call and then inspect the intents the call
 * started. Image decoding, the APK install and its permission flow, the device label fallbacks and
 * the gesture exclusion rects are each covered by their own tests.
 */
package app.audiofx;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.Settings;
import com.melbetia.nas_os_mobile.MainActivity;
import engine.Executor;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;

/** decodeStillImage, the APK install, getDeviceLabel and the gesture exclusion rects through the Dart calls on melbetia/native and melbetia/gestures. */
@RunWith(RobolectricTestRunner.class)
public class DeviceCallsTest {
    /**
     * The first assertion in decodeStillImageAnswersPng expects this image to come back as 1x1
     * with a Color.RED pixel.
     */
    static final byte[] PNG = Base64.getDecoder().decode(
        "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR4XmP4z8DwHwAFAAH/NQZ7kgAAAABJRU5ErkJggg==");
    // A 3x2 white grey-scale JPEG.
    static final byte[] JPEG = Base64.getDecoder().decode(
        "/9j/4AAQSkZJRgABAgAAAQABAAD/2wBDAAgGBgcGBQgHBwcJCQgKDBQNDAsLDBkSEw8UHRofHh0aHBwgJC4nICIsIxwcKDcpLDAxNDQ0Hyc5PTgyPC4zNDL/"
        + "wAALCAACAAMBAREA/8QAHwAAAQUBAQEBAQEAAAAAAAAAAAECAwQFBgcICQoL/8QAtRAAAgEDAwIEAwUFBAQAAAF9AQIDAAQRBRIhMUEGE1FhByJxFDKBkaEII0Kx"
        + "wRVS0fAkM2JyggkKFhcYGRolJicoKSo0NTY3ODk6Q0RFRkdISUpTVFVWV1hZWmNkZWZnaGlqc3R1dnd4eXqDhIWGh4iJipKTlJWWl5iZmqKjpKWmp6ipqrKz"
        + "tLW2t7i5usLDxMXGx8jJytLT1NXW19jZ2uHi4+Tl5ufo6erx8vP09fb3+Pn6/9oACAEBAAA/APf6/9k=");

    /**
     * JUnit builds a new test instance for each test method, so every test starts from its own
     * freshly set-up activity with no leftover intents or sessions.
     */
    final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    /**
     * Goes through the same executor entry point Dart uses; an Answer carries either a result or
     * an error code, which the tests check separately.
     */
    Executor.Answer call(String method, Object args) {
        return activity.delegate.engine.runner.executor.invokeFromDart("melbetia/native", method, args);
    }

    /**
     * Wraps a single key and value in a map, the argument shape the native handlers read.
     */
    Executor.Answer call(String method, String key, Object value) {
        HashMap<String, Object> args = new HashMap<>();
        args.put(key, value);
        return call(method, args);
    }

    @Test
    public void decodeStillImageAnswersPng() {
        // Both the PNG and the JPEG input must come back as PNG, so the JPEG case shows that the
        // call re-encodes and does not just pass the bytes through.
        assertEquals("1x1 " + Color.RED, decodedPng(PNG));
        assertEquals("3x2 " + Color.WHITE, decodedPng(JPEG));
    }

    /**
     * Runs decodeStillImage, checks that the output starts with the PNG signature byte 0x89 and
     * "PNG", then decodes that output and reports its size and bottom-right pixel as text such as
     * "3x2 -1".
     */
    String decodedPng(byte[] image) {
        byte[] out = (byte[]) call("decodeStillImage", "bytes", image).result;
        assertEquals("\u0089PNG", new String(out, 0, 4, java.nio.charset.StandardCharsets.ISO_8859_1));
        Bitmap bitmap = BitmapFactory.decodeByteArray(out, 0, out.length);
        return bitmap.getWidth() + "x" + bitmap.getHeight() + " " + bitmap.getPixel(bitmap.getWidth() - 1, bitmap.getHeight() - 1);
    }

    @Test
    public void decodeStillImageErrors() {
        // Missing arguments and an empty byte array are both rejected as bad_args before any
        // decoding is tried.
        assertEquals("bad_args", call("decodeStillImage", null).code);
        assertEquals("bad_args", call("decodeStillImage", "bytes", new byte[0]).code);
        // Cutting the PNG to its first 40 bytes keeps the signature but leaves too little to
        // decode, so the error moves from bad_args to decode_failed.
        assertEquals("decode_failed", call("decodeStillImage", "bytes", Arrays.copyOf(PNG, 40)).code);
    }

    @Test
    public void installApkCommitsSessionAndActsOnStatus() throws Exception {
        File apk = new File(activity.getCacheDir(), "update.apk");
        Files.write(apk.toPath(), new byte[2048]);
        // Without permission to request installs, installApk does not install. It answers
        // needPermission and opens the unknown-sources settings screen for this package, whose
        // action and data are checked next.
        assertEquals(Boolean.TRUE, ((Map) call("installApk", "path", apk.getPath()).result).get("needPermission"));
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.MANAGE_UNKNOWN_APP_SOURCES package:com.melbetia.nas_os_mobile",
            settings.getAction() + " " + settings.getData());
        // openInstallPermissionSettings answers true and starts the same settings screen, so the
        // two paths share the package URI.
        assertEquals(Boolean.FALSE, call("canRequestPackageInstalls", null).result);
        assertEquals(Boolean.TRUE, call("openInstallPermissionSettings", null).result);
        assertEquals(settings.getData(), shadowOf(activity).getNextStartedActivity().getData());

        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        assertEquals(Boolean.TRUE, call("canRequestPackageInstalls", null).result);
        // Once the permission is granted, the same call creates a PackageInstaller session, which
        // is the only session the shadow holds.
        assertEquals("packageInstaller", ((Map) call("installApk", "path", apk.getPath()).result).get("method"));
        int id = activity.getPackageManager().getPackageInstaller().getAllSessions().get(0).getSessionId();

        // The installer answers through the committed status intent: a pending user action starts
        // the confirmation intent it carries.
        Intent status = new Intent("com.melbetia.nas_os_mobile.INSTALL_STATUS").setPackage(activity.getPackageName());
        Intent confirm = new Intent("android.content.pm.action.CONFIRM_INSTALL");
        // FLAG_NO_CREATE returns only a PendingIntent that already exists, so this finds the one
        // the install registered, and only if its request code is the session id. The fill-in
        // intent supplies the status and confirmation extras the installer would send.
        PendingIntent.getBroadcast(activity, id, status, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_MUTABLE)
            .send(activity, 0, new Intent().putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_PENDING_USER_ACTION)
                .putExtra(Intent.EXTRA_INTENT, confirm));
        // Delivers the broadcast queued on the main looper so the status receiver runs before the
        // next assertion.
        ShadowLooper.idleMainLooper();
        assertEquals(confirm.getAction(), shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void installApkFailuresAndViewIntentFallback() throws Exception {
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        // A blank path is rejected as bad_args before any file is touched.
        assertEquals("bad_args", call("installApk", "path", "  ").code);
        File shortApk = new File(activity.getCacheDir(), "short.apk");
        // At 1023 bytes, one byte under 1 KiB, the file is refused with install_fail, while the
        // 2048-byte file in the previous test was accepted.
        Files.write(shortApk.toPath(), new byte[1023]);
        assertEquals("install_fail", call("installApk", "path", shortApk.getPath()).code);

        // A path the installer session cannot read (a directory of over 1 KiB) takes the view-intent
        // fallback, which fails while no activity takes the intent.
        File unreadable = new File(activity.getCacheDir(), "dir.apk");
        unreadable.mkdir();
        // Sixty-four named entries make the directory's reported length large enough to pass the
        // size check, so the failure comes later, from reading it.
        for (int i = 0; i < 64; i++) {
            new File(unreadable, "entry-name-" + (1000 + i)).createNewFile();
        }
        // At first nothing resolves the view intent, so the fallback also fails.
        assertEquals("install_fail", call("installApk", "path", unreadable.getPath()).code);
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(
            Uri.parse("content://com.melbetia.nas_os_mobile.fileprovider/cache/dir.apk"), "application/vnd.android.package-archive");
        ResolveInfo installer = new ResolveInfo();
        installer.activityInfo = new ActivityInfo();
        installer.activityInfo.packageName = "com.android.packageinstaller";
        // Registering a resolver for exactly this FileProvider URI and package-archive type lets
        // the fallback find an installer, so the next call succeeds through viewIntent.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(view, installer);
        assertEquals("viewIntent", ((Map) call("installApk", "path", unreadable.getPath()).result).get("method"));
        assertEquals(view.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void deviceLabelFallsBackFromNameToBluetoothToModel() {
        // The expected "My_Phone" shows that the name is trimmed and that the run of space, slash
        // and space collapses to a single underscore.
        Settings.Global.putString(activity.getContentResolver(), "device_name", " My / Phone ");
        assertEquals("My_Phone", call("getDeviceLabel", null).result);
        // Clearing device_name sends the lookup to the Bluetooth adapter name, where "Kitchen:
        // Tab" becomes "Kitchen_Tab".
        Settings.Global.putString(activity.getContentResolver(), "device_name", null);
        BluetoothAdapter.getDefaultAdapter().setName("Kitchen: Tab");
        assertEquals("Kitchen_Tab", call("getDeviceLabel", null).result);
        // The Bluetooth name " Android " is passed over in favour of manufacturer and model. "X 1"
        // gives "Acme_X_1", while a model that already begins with the manufacturer, in any case,
        // is not prefixed again and gives "acme_X1".
        BluetoothAdapter.getDefaultAdapter().setName(" Android ");
        ShadowBuild.setManufacturer("Acme");
        ShadowBuild.setModel("X 1");
        assertEquals("Acme_X_1", call("getDeviceLabel", null).result);
        ShadowBuild.setModel("acme X1");
        assertEquals("acme_X1", call("getDeviceLabel", null).result);
    }

    @Test
    public void gestureExclusionRectsSetAndClear() {
        Executor dart = activity.delegate.engine.runner.executor;
        HashMap<String, Object> rect = new HashMap<>();
        rect.put("left", 0);
        rect.put("top", 10.5);
        rect.put("right", 40);
        rect.put("bottom", 200);
        // Only the map becomes a rect: the "skip" and 7 entries are dropped without failing the
        // call, and top 10.5 ends up as 10 in the stored Rect.
        ArrayList<Object> rects = new ArrayList<>(Arrays.asList(rect, "skip", 7));
        assertEquals(Boolean.TRUE, dart.invokeFromDart("melbetia/gestures", "setSystemGestureExclusionRects", rects).result);
        assertEquals("[Rect(0, 10 - 40, 200)]", activity.getWindow().getDecorView().getSystemGestureExclusionRects().toString());
        // Clearing leaves an empty list on the decor view rather than keeping the earlier rect.
        assertEquals(Boolean.TRUE, dart.invokeFromDart("melbetia/gestures", "clearSystemGestureExclusionRects", null).result);
        assertEquals("[]", activity.getWindow().getDecorView().getSystemGestureExclusionRects().toString());
    }
}
