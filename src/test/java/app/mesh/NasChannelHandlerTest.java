/*
 * Tests the mesh through Dart calls on "melbetia/mesh", with the VPN service and consent flow
 * under Robolectric and ShadowVpnBuilder recording what the tunnel was built with. Start, stop and
 * resume are answered off the main thread, so the call helper waits through AppStart.await until
 * the answer arrives and reads it from the executor's answer list. Services that are started show
 * up in the shared services map under their class names. Status updates the host pushes on its own
 * appear in the executor's sent list, and consent results arrive later as answers after the
 * activity receives the dialog result.
 */
package app.mesh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import app.vpn.TailscaleEngine;
import com.melbetia.nas_os_mobile.AppStart;
import com.melbetia.nas_os_mobile.MainActivity;
import com.melbetia.nas_os_mobile.hgmesh.HgMeshVpnService;
import com.melbetia.nas_os_mobile.hgmesh.ShadowVpnBuilder;
import engine.Executor;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVpnService;

/** The mesh through its Dart calls on "melbetia/mesh", the VPN service and the consent. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowVpnBuilder.class)
public class NasChannelHandlerTest {
    /**
     * Handed to AppStart.await and keyed by service class name. The test reads the running VPN
     * service from it and expects it to empty once the service stops.
     */
    final HashMap<String, ServiceController<? extends Service>> services = new HashMap<>();

    @Test
    public void startStopResumeAndTheLink() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        Executor dart = activity.delegate.engine.runner.executor;
        HashMap<String, Object> key = new HashMap<>();
        key.put("authKey", "tskey-test");

        // meshStart answers later, so call waits for the answer and then returns the status map it
        // carries.
        Map status = call(dart, "meshStart", key);
        assertEquals("connected true true", status.get("state") + " " + status.get("vpnActive") + " " + status.get("backendReady"));
        Executor.Answer now = dart.invokeFromDart("melbetia/mesh", "meshStatus", null);
        // An immediate meshStatus returns the same map the start produced.
        assertEquals(status, now.result);
        // The engine brought the tunnel up through the service's builder, which got the node's
        // addresses and the mesh routes; the service shows its notification, and Dart heard of it.
        assertEquals(2, ShadowVpnBuilder.last.addresses.size());
        assertEquals(2, ShadowVpnBuilder.last.routes.size());
        // The recorded detached value is only checked to be non-negative.
        assertTrue(ShadowVpnBuilder.last.detached >= 0);
        HgMeshVpnService vpn = (HgMeshVpnService) services.get(HgMeshVpnService.class.getName()).get();
        // The service runs in the foreground with notification id 7101.
        assertEquals(7101, shadowOf(vpn).getLastForegroundNotificationId());
        // The last message the host sent without being asked is a meshStatus update, so Dart hears
        // of the connection apart from the answer to meshStart.
        Executor.Message heard = dart.sent.get(dart.sent.size() - 1);
        assertEquals("melbetia/mesh meshStatus connected", heard.channel + " " + heard.method + " " + ((Map) heard.arguments).get("state"));

        status = call(dart, "meshStop", null);
        assertEquals("disconnected false", status.get("state") + " " + status.get("vpnActive"));
        assertTrue(shadowOf(vpn).isStoppedBySelf() && shadowOf(vpn).isForegroundStopped());
        // Stopping also removes the service from the map, so nothing is left running.
        assertTrue(services.isEmpty());

        // Resume takes no arguments, yet reaches connected again and starts the service once more.
        status = call(dart, "meshResume", null);
        assertEquals("connected true", status.get("state") + " " + status.get("vpnActive"));
        assertTrue(services.containsKey(HgMeshVpnService.class.getName()));

        // Without a key the engine cannot log in: an error status, at once.
        key.put("authKey", "");
        // An empty key fails the login, and the answer is an error status without a tunnel rather
        // than a thrown exception.
        status = call(dart, "meshStart", key);
        assertEquals("error false", status.get("state") + " " + status.get("vpnActive"));
        assertTrue(((String) status.get("message")).endsWith("auth key required\"}"));

        // The mesh's own link starts it with its key; its status reaches Dart.
        assertFalse(activity.vpnBridge.handleDeepLink(new Intent(Intent.ACTION_VIEW, Uri.parse("melbetia://mesh"))));
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("melbetia://mesh?authkey=tskey-test"));
        // The manifest routes this link to MainActivity, so newIntent below reaches the same
        // bridge a real launch would.
        assertEquals(MainActivity.class.getName(), activity.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        controller.newIntent(link);
        // Waits up to 30 seconds for an empty task on the engine's executor, giving the work
        // started by the link time to run before the main looper is drained for its result.
        TailscaleEngine.executor.submit(() -> { }).get(30, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper();
        heard = dart.sent.get(dart.sent.size() - 1);
        assertEquals("connected", ((Map) heard.arguments).get("state"));

        // The user revokes the VPN: the service ends, and the tunnel with it.
        vpn = (HgMeshVpnService) services.get(HgMeshVpnService.class.getName()).get();
        // onRevoke stops the service and its foreground notification, and the next status reports
        // the VPN as inactive.
        vpn.onRevoke();
        assertTrue(shadowOf(vpn).isStoppedBySelf() && shadowOf(vpn).isForegroundStopped());
        assertEquals(false, ((Map) dart.invokeFromDart("melbetia/mesh", "meshStatus", null).result).get("vpnActive"));
    }

    @Test
    public void consent() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Executor dart = activity.delegate.engine.runner.executor;
        ShadowActivity shadow = shadowOf(activity);
        Intent ask = new Intent("com.android.vpndialogs.ConfirmDialog");
        // A non-null prepare intent means consent is still needed, so meshPrepareVpn must ask the
        // user first.
        ShadowVpnService.setPrepareResult(ask);
        for (int resultCode : new int[] {Activity.RESULT_OK, Activity.RESULT_CANCELED}) {
            // The call returns no answer at once; the answer comes after the consent dialog
            // returns.
            assertNull(dart.invokeFromDart("melbetia/mesh", "meshPrepareVpn", null));
            ShadowActivity.IntentForResult asked = shadow.getNextStartedActivityForResult();
            // The consent dialog is started for result with request code 7102.
            assertEquals(7102, asked.requestCode);
            shadow.receiveResult(asked.intent, resultCode, null);
            ShadowLooper.idleMainLooper();
            // RESULT_OK is answered true and RESULT_CANCELED false, in each case as the latest
            // answer.
            assertEquals(resultCode == Activity.RESULT_OK, dart.answers.get(dart.answers.size() - 1).result);
        }
        // A null prepare intent means consent is already given: the call answers true at once and
        // starts no dialog.
        ShadowVpnService.setPrepareResult(null);
        assertEquals(true, dart.invokeFromDart("melbetia/mesh", "meshPrepareVpn", null).result);
        assertNull(shadow.getNextStartedActivityForResult());
    }

    /** A call answered off the main thread: its answer, once the executor's work has posted it. */
    Map call(Executor dart, String method, Object arguments) throws Exception {
        // Counting answers first makes before + 1 the target count and before the index of this
        // call's answer.
        int before = dart.answers.size();
        assertNull(dart.invokeFromDart("melbetia/mesh", method, arguments));
        AppStart.await(dart, before + 1, 30, services);
        return (Map) dart.answers.get(before).result;
    }
}
