/*
 * Exercises three multi-kind runnables (DispatchTask, TaskRunner and MeshTask) and ModeFunction.
 * In each, an int kind passed to the constructor picks the action, and the first argument is cast
 * to the target that kind expects. Each test builds small fakes, runs one kind after another and
 * records outcomes in a shared list, so the expected list shows both which kinds reached their
 * target and in what order. Kinds that must do nothing, such as a send with no sink or a reply
 * that throws, show up only by their absence from that list.
 */
package app.mesh.engine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.graphics.Typeface;
import app.audiofx.ModeFunction;
import app.platform.Task;
import app.queue.TaskQueue;
import app.vpn.TaskRunner;
import com.ryanheise.audioservice.AudioService;
import holders.SinkHolder;
import holders.ValueHolder;
import java.util.*;
import java.util.concurrent.*;
import nodes.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import playback.MeshTask;
import registry.Registry;
import state.*;
import work.*;
import work.GuardedTask;

/** The multi-kind runnables, each kind run on the targets it casts to. */
@RunWith(RobolectricTestRunner.class)
public class RunnablesTest {
    @Test
    public void dispatchTaskKinds() throws Exception {
        // Every dispatch that delivers appends here, and the final assertion lists the entries in
        // call order.
        List<Object> got = new ArrayList<>();
        SinkHolder holder = new SinkHolder();
        // No sink is set yet, so kind 0 drops the value and "dropped" never reaches got.
        new DispatchTask(holder, 0, new data.ApiResult("dropped")).run();
        holder.sink = new events.Sink() {
            @Override public void success(Object event) { got.add(event); }
            @Override public void error(String code, String message, Object details) { got.add(code + " " + message); }
        };
        new DispatchTask(holder, 0, new data.ApiResult("v")).run();
        // Kind 1 reports an exception through error with code "-1" and the exception's message,
        // which is recorded as "-1 bad".
        new DispatchTask(holder, 1, new Exception("bad")).run();
        new DispatchTask((font.FontCallback) got::add, 8, Typeface.DEFAULT).run();
        // The reply throws, yet run returns normally and the next line still runs, so kind 9
        // swallows a failing reply.
        new DispatchTask((channel.MethodResult) r -> { throw new IllegalStateException("replied"); }, 9, "late").run();
        new DispatchTask((channel.MethodResult) got::add, 9, "answer").run();
        new DispatchTask((util.Callback) got::add, 10, "accepted").run();
        model.Event event = new model.Event() {};
        new DispatchTask((observe.Observer) got::add, 11, event).run();
        assertEquals(List.of("v", "-1 bad", Typeface.DEFAULT, "answer", "accepted", event), got);

        GuardedTask platformTask = new GuardedTask();
        SyncGuard guard = new SyncGuard();
        platformTask.handle = new Handle(1);
        platformTask.guard = guard;
        // Kind 2 wraps another runnable, and the inner kind 10 call adds "guarded" once per outer
        // run.
        DispatchTask guarded = new DispatchTask(platformTask, 2, new DispatchTask((util.Callback) got::add, 10, "guarded"));
        guarded.run();
        // The first run leaves the guard's owner set to the calling thread.
        assertSame(Thread.currentThread(), guard.owner);
        // The ten-second bound turns a block on the guard into a test failure instead of a hang.
        CompletableFuture.runAsync(guarded).get(10, TimeUnit.SECONDS); // the holder lets a second task through
        assertEquals(2, Collections.frequency(got, "guarded"));
        RequestQueue queue = new RequestQueue("type");
        // Kind 3 leaves the queue's pending request carrying the queue's own type "type", not the
        // "other" the request was built with.
        new DispatchTask(queue, 3, new net.Request("p", "other", 4)).run();
        assertEquals("type", queue.pendingRequest.get().type);

        List<String> order = new ArrayList<>();
        // A one-slot array lets the node's own callback read node[0].entry after the node is
        // constructed.
        Node[] node = new Node[1];
        node[0] = new Node(() -> order.add("change " + (node[0].entry != null)));
        // Kind 12 runs the entry's attach callback while node.entry is still null, then sets the
        // entry and fires the node's change callback, giving "attach false" before "change true".
        new DispatchTask(node[0], 12, new nodes.Entry(null, null, "key", () -> order.add("attach " + (node[0].entry != null)))).run();
        Registry registry = new Registry();
        registry.active.add(new Node(() -> order.add("other")));
        registry.waiting.add(node[0]);
        registry.byKey.put("key", node[0]);
        // Kind 13 moves the node from waiting to active and drops its key from byKey. It then
        // fires change on the node first and on the node already active second.
        new DispatchTask(registry, 13, node[0]).run();
        assertEquals(List.of("attach false", "change true", "change true", "other"), order);
        assertTrue(registry.active.contains(node[0]) && registry.waiting.isEmpty() && registry.byKey.isEmpty());
        // With a binding whose shape test returns true, a second kind 13 run leaves the "kept" key
        // in place instead of removing it.
        node[0].entry = new nodes.Entry(null, new registry.Binding((Shape) () -> true), "kept", null);
        registry.byKey.put("kept", node[0]);
        new DispatchTask(registry, 13, node[0]).run();
        assertSame(node[0], registry.byKey.get("kept"));
    }

    @Test
    public void taskRunnerKinds() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        // Kind 2 finishes the activity, but the destroy only lands once the main looper is idled.
        new TaskRunner(2, activity).run();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isDestroyed());
        activity = controller.get();
        // The activity is finished beforehand, and running kind 2 again still leaves the
        // controller holding the same activity.
        activity.finish();
        new TaskRunner(2, activity).run();
        ShadowLooper.idleMainLooper();
        assertSame(activity, controller.get());

        AudioService service = Robolectric.buildService(AudioService.class).create().get();
        NotificationManager notifications = service.getSystemService(NotificationManager.class);
        // With G unset, kind 4 posts no notification under id 1124.
        new TaskRunner(4, service).run();
        assertNull(shadowOf(notifications).getNotification(1124));
        service.G = true;
        // Once G is true, the same run posts that notification.
        new TaskRunner(4, service).run();
        assertNotNull(shadowOf(notifications).getNotification(1124));

        TaskQueue queue = new TaskQueue();
        List<String> ran = new ArrayList<>();
        queue.tasks.add(new Task(() -> ran.add("1")));
        // This task sets active, which halts the drain: "3" never runs and stays queued, while the
        // first two tasks leave the list.
        queue.tasks.add(new Task(() -> queue.active = "held"));
        queue.tasks.add(new Task(() -> ran.add("3")));
        // Kind 3 calls the dispatcher, which adds "dispatched" ahead of the queue's output.
        new TaskRunner(3, (app.dispatch.Dispatcher) () -> ran.add("dispatched")).run();
        new TaskRunner(5, queue).run();
        assertEquals(List.of("dispatched", "1"), ran);
        assertEquals(1, queue.tasks.size());
    }

    @Test
    public void meshTaskModeFunctionAndRandom() {
        // The executor is created here, so the isShutdown check below shows that kind 2 shuts down
        // the executor it was given after reporting.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
        Throwable[] failed = {null};
        // Robolectric offers no emoji font provider, so kind 2 ends in onFailed with the message
        // checked below.
        new MeshTask(new emoji.ProviderRequest(RuntimeEnvironment.getApplication()), new loader.Callback() {
            @Override public void onLoaded(Typeface typeface) {}
            @Override public void onFailed(Throwable error) { failed[0] = error; }
        }, executor, 2).run();
        assertEquals("EmojiCompat font provider not available on this device.", failed[0].getMessage());
        assertTrue(executor.isShutdown());

        Cache cache = new Cache();
        Store store = new Store(new Tracker(cache));
        Connection connection = new Connection(new Connection.Parent(store));
        // For a peer that has an entry, kind 3 writes it to the cache under the peer id and stores
        // the key.
        new MeshTask(connection, "k1", new Peer("p1", new state.Entry("s")), 3).run();
        // With a null entry the key "k2" is still stored, but nothing is cached for "p2", so the
        // cache holds "p1" only.
        new MeshTask(connection, "k2", new Peer("p2", null), 3).run();
        assertEquals("k2", store.key);
        assertEquals(Set.of("p1"), cache.written.keySet());

        Node parent = new Node(null);
        parent.getState().children.addAll(List.of(new ValueHolder("a"), new ValueHolder("b")));
        // Mode 7 maps a node's child holders to their values, in child order.
        assertEquals(List.of("a", "b"), new ModeFunction(7).apply(parent));
        // Mode 4 puts the wrapper's value into a one-element list.
        assertEquals(List.of("w"), new ModeFunction(4).apply(new values.Wrapper("w")));
        // Mode 6 yields the component's simple class name.
        assertEquals("Named", new ModeFunction(6).apply(new Named()));
        // Mode 0 throws NullPointerException from accept when given an entry whose fields are all
        // null.
        assertThrows(NullPointerException.class, () -> new ModeFunction(0).accept(new nodes.Entry(null, null, null, null)));
    }

    /**
     * Only its class name matters, and mode 6 reads it.
     */
    static final class Named implements components.Component {}
}
