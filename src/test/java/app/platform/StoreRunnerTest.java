/*
 * Exercises two PlatformBridge roles built around coroutine types. The first is a runner that
 * applies its init functions to a SessionManager's value until one pass succeeds, then stops
 * running them. The second is an actor hook that registers a completion handler only when its
 * scope's context holds a parent job. The runner is resumed with a continuation that discards its
 * result, so outcomes are read from the store and from recorded lists.
 */
package app.platform;

import static org.junit.Assert.*;

import callbacks.ElementHandler;
import coroutines.CompletionHandler;
import coroutines.JobKey;
import coroutines.ParentJob;
import coroutines.TaskScope;
import datastore.SessionManager;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The store's init-once runner (kind 16) and its actor's completion hook (kind 17). */
@RunWith(RobolectricTestRunner.class)
public class StoreRunnerTest {
    /**
     * resumeWith ignores what it receives, so results are checked on the store instead.
     */
    static final Continuation<Unit> CALLER = new Continuation<>() {
        public CoroutineContext getContext() { return EmptyCoroutineContext.INSTANCE; }
        public void resumeWith(Object result) {}
    };

    @Test
    public void initialisesOnceAndRetriesAfterAFailure() {
        SessionManager store = new SessionManager(1);
        List<Object> seen = new ArrayList<>();
        // The init function records its input, fails on its first call and otherwise returns the
        // value plus 1.
        PlatformBridge runner = new PlatformBridge(store, List.of((Function1<Object, Object>) value -> {
            seen.add(value);
            if (seen.size() == 1) throw new IllegalStateException("disk");
            return (Integer) value + 1;
        }));
        // The first pass throws and leaves the runner uninitialised. The second retries with the
        // same starting value 1 and stores 2. The third does not run the function at all, so seen
        // holds only two 1s.
        assertThrows(IllegalStateException.class, () -> runner.resumeCoroutine(CALLER));
        runner.resumeCoroutine(CALLER);
        runner.resumeCoroutine(CALLER);
        assertEquals(List.of(1, 1), seen);
        assertEquals(2, store.cache.current.value);
    }

    @Test
    public void runsItsCompletionOnlyThroughAParentJob() {
        List<Throwable> completed = new ArrayList<>();
        CompletionHandler[] registered = {null};
        // A dynamic proxy stands in for the parent job: get(JobKey) returns the job itself, and
        // invokeOnCompletion keeps its third argument, the handler.
        ParentJob parent = (ParentJob) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {ParentJob.class},
            (job, method, args) -> switch (method.getName()) {
                case "get" -> args[0] == JobKey.INSTANCE ? job : null;
                case "invokeOnCompletion" -> registered[0] = (CompletionHandler) args[2];
                default -> null;
            });
        // An empty context holds no job, so this bridge registers nothing and only the second
        // bridge's handler is captured.
        new PlatformBridge((TaskScope) () -> EmptyCoroutineContext.INSTANCE, completed::add, new ElementHandler() {});
        new PlatformBridge((TaskScope) () -> parent, completed::add, new ElementHandler() {});
        IllegalStateException cause = new IllegalStateException("cancelled");
        // Firing the handler passes the cause to the completion callback exactly once.
        registered[0].invoke(cause);
        assertEquals(Arrays.asList(cause), completed);
    }
}
