/*
 * Puts ServiceAdapter through several roles, each built around a different wrapped object: a
 * profile-install receiver, a fragment host manager, a composite media source, a stream bridge and
 * a flow collector. Each role is judged by what it leaves behind: ordered-broadcast result codes
 * and ProfileInstaller log entries, flags on the manager, listener calls and merged track groups,
 * the bridge's sink, and the values the collector received.
 */
package app.adapter;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.*;
import android.util.Log;
import androidx.profileinstaller.ProfileInstallReceiver;
import flows.Sink;
import fragments.HostController;
import java.io.IOException;
import java.util.*;
import kotlin.Unit;
import kotlin.coroutines.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;
import streams.ChannelBridge;

/** ServiceAdapter's profile-install, fragment-host, composite-source, stream and flow roles. */
@RunWith(RobolectricTestRunner.class)
public class ServiceAdapterRolesTest {
    @Test
    public void reportsProfileInstallResults() {
        IOException failure = new IOException("disk");
        Application app = RuntimeEnvironment.getApplication();
        ProfileInstallReceiver receiver = new ProfileInstallReceiver() {
            @Override public void onReceive(Context context, Intent intent) {
                // The adapter wraps the receiver that is running, so reportResult can set that
                // receiver's ordered-broadcast result code.
                ServiceAdapter diagnostics = new ServiceAdapter(0, this);
                diagnostics.logCompressedProfile();
                diagnostics.reportResult(intent.getIntExtra("code", 0), failure);
            }
        };
        app.registerReceiver(receiver, new IntentFilter("PROFILE"), Context.RECEIVER_NOT_EXPORTED);
        List<Integer> results = new ArrayList<>();
        // Codes 7 and 9 are sent one at a time and the looper is drained after each, so the final
        // receiver records the result codes in order.
        for (int code : new int[] {7, 9}) {
            app.sendOrderedBroadcast(new Intent("PROFILE").setPackage(app.getPackageName()).putExtra("code", code), null,
                new BroadcastReceiver() {
                    @Override public void onReceive(Context context, Intent intent) { results.add(getResultCode()); }
                }, null, 0, null, null);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(List.of(7, 9), results);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("ProfileInstaller");
        assertEquals("DIAGNOSTIC_PROFILE_IS_COMPRESSED", logs.get(0).msg);
        // Code 7 logs RESULT_IO_EXCEPTION at error level with the failure passed in as its
        // throwable, and entry 3 is a debug line with an empty message.
        assertEquals(Log.ERROR + " RESULT_IO_EXCEPTION", logs.get(1).type + " " + logs.get(1).msg);
        assertSame(failure, logs.get(1).throwable);
        assertEquals(Log.DEBUG + " ", logs.get(3).type + " " + logs.get(3).msg);
        // A string passed where the cause goes makes reportResult fail with ClassCastException for
        // code 6.
        assertThrows(ClassCastException.class, () -> new ServiceAdapter(0, receiver).reportResult(6, "not a throwable"));
    }

    @Test
    public void hostCompositeSourceAndStreams() {
        HostController.Manager manager = new HostController.Manager();
        manager.stateSaved = manager.stopped = true;
        ServiceAdapter host = new ServiceAdapter(0, new HostController(manager));
        // While the manager has no host, checkPending leaves the saved and stopped flags as they
        // were.
        host.checkPending();
        assertTrue(manager.stateSaved && manager.stopped);
        manager.host = new Object();
        manager.store.active.add(null);
        // With a host set and an active list holding only null, both flags are cleared; one
        // non-null active entry then makes checkPending throw IllegalStateException.
        host.checkPending();
        assertFalse(manager.stateSaved || manager.stopped);
        manager.store.active.add(new Object());
        assertThrows(IllegalStateException.class, host::checkPending);

        ChildSource first = child(2);
        ChildSource second = child(3);
        List<String> told = new ArrayList<>();
        CompositeSource source = new CompositeSource(new ChildSource[] {first, second}, new CompositeSource.Listener() {
            @Override public void onPrepared(CompositeSource s) { told.add("prepared " + s.groups.length); }
            @Override public void onContinueLoading(CompositeSource s) { told.add("continue"); }
        });
        ServiceAdapter children = new ServiceAdapter(0, source);
        // The first onChildPrepared only asks the listener to keep loading and leaves groups null.
        children.onChildPrepared();
        assertNull(source.groups);
        // After the second child's session is finished, the next onChildPrepared merges the 2 and
        // 3 groups into 5, so index 2 is the second child's first group.
        children.finishSession(second);
        children.onChildPrepared();
        assertEquals(List.of("continue", "prepared 5"), told);
        assertSame(second.trackGroups.get(0), source.groups.get(2));

        ChannelBridge bridge = new ChannelBridge();
        ServiceAdapter stream = new ServiceAdapter(0, bridge);
        messaging.EventOutlet outlet = new messaging.EventOutlet() {};
        // The outlet becomes the bridge's sink, stays there through the change and result events,
        // and onCancel clears it.
        stream.setRemoteFlag(outlet);
        stream.onChanged(List.of(1), List.of(), List.of());
        stream.onResults(List.of(2));
        assertSame(outlet, bridge.state.sink);
        stream.onCancel();
        assertNull(bridge.state.sink);
    }

    @Test
    public void collectsFlowThroughCheckedSink() {
        List<Object> emitted = new ArrayList<>();
        Sink[] checked = new Sink[1];
        // The flow body keeps the sink it was given and emits a and then b through it.
        ServiceAdapter flow = new ServiceAdapter((sink, cont) -> {
            checked[0] = sink;
            sink.emit("a", cont);
            return sink.emit("b", cont);
        });
        Continuation<Unit> done = new Continuation<Unit>() {
            @Override public CoroutineContext getContext() { return EmptyCoroutineContext.INSTANCE; }
            @Override public void resumeWith(Object result) {}
        };
        // collectFlow returns Unit once both values have reached the collector, and afterwards the
        // kept sink refuses c with IllegalStateException.
        assertSame(Unit.INSTANCE, flow.collectFlow((value, cont) -> emitted.add(value) ? Unit.INSTANCE : null, done));
        assertEquals(List.of("a", "b"), emitted);
        assertThrows(IllegalStateException.class, () -> checked[0].emit("c", done));
    }

    /**
     * Builds a child source holding the given number of empty TrackSets.
     */
    static ChildSource child(int groups) {
        ChildSource child = new ChildSource();
        media.TrackSet[] sets = new media.TrackSet[groups];
        Arrays.setAll(sets, i -> new media.TrackSet());
        child.trackGroups = new tracks.TrackSetArray(sets);
        return child;
    }
}
