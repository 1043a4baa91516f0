/*
 * Store code runs here the way the store itself drives it: edit lambdas invoked on mutable
 * preferences, flows collected by hand, and suspended continuations resumed. `SUSPENDED` is the
 * marker a suspending call returns when it waits, and `caller` records whatever the outermost
 * continuation is resumed with. The tests check key edits and version comparison, then mapping a
 * key's value out of a flow, then reading named values. Each flow case checks both a value that
 * completes and a failure that reaches the caller.
 */
package app.tasks;

import static org.junit.Assert.*;

import androidx.datastore.core.Data;
import androidx.datastore.core.ReadException;
import androidx.datastore.preferences.core.MutablePreferences;
import androidx.datastore.preferences.core.Preferences;
import androidx.datastore.preferences.core.PreferencesFactory;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.functions.Function2;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import kotlinx.coroutines.flow.FlowCollector;

/** The store's edits, reads and flows, run as the store runs them: lambdas invoked, flows collected, continuations resumed. */
@RunWith(RobolectricTestRunner.class)
public class PreferenceStoreTest {
    static final Object SUSPENDED = IntrinsicsKt.getCOROUTINE_SUSPENDED();
    static final Preferences.Key FLAG = new Preferences.Key("flag");
    static final Preferences.Key NAME = new Preferences.Key("name");

    /**
     * The lambda's receiver is the preferences to edit; the null completion holds because edits
     * return without suspending.
     */
    static Object edit(Function2 lambda, Object receiver) {
        return lambda.invoke(receiver, null);
    }

    /** The waiting caller: keeps the result it is resumed with in done[0]. */
    static Continuation<Object> caller(Object[] done) {
        return new Continuation<>() {
            @Override public CoroutineContext getContext() {
                return EmptyCoroutineContext.INSTANCE;
            }

            @Override public void resumeWith(Object result) {
                done[0] = result;
            }
        };
    }

    @Test
    public void editsPreferencesAndComparesVersions() {
        MutablePreferences prefs = PreferencesFactory.createMutable();
        edit(new BooleanUpdateContinuation(FLAG, true, null), prefs);
        edit(new FileSaveContinuation(NAME, "Ada", null), prefs);
        assertEquals(Map.of(FLAG, true, NAME, "Ada"), prefs.asMap());
        // Removes each listed key by name; "other" is absent and is skipped without error.
        edit(new PluginActionContinuation(List.of("flag", "other"), null, 0), prefs);
        assertEquals(Map.of(NAME, "Ada"), prefs.asMap());
        // A null key list clears every entry.
        edit(new PluginActionContinuation(null, null, 0), prefs);
        assertTrue(prefs.asMap().isEmpty());
        MutablePreferences frozen = (MutablePreferences) prefs.toPreferences();
        // `toPreferences` gives a frozen copy, and editing it throws IllegalStateException.
        assertThrows(IllegalStateException.class, () -> edit(new BooleanUpdateContinuation(FLAG, false, null), frozen));

        // Built around version 3: the same version gives true, version 4 gives false, and a read
        // failure gives false.
        PluginActionContinuation atMost3 = new PluginActionContinuation(new Data<>(null, 0, 3), null, 6);
        assertEquals(true, atMost3.invoke(new Data<>(null, 0, 3), null));
        assertEquals(false, atMost3.invoke(new Data<>(null, 0, 4), null));
        assertEquals(false, atMost3.invoke(new ReadException<>(new IOException("gone"), 1), null));

        // Equality compares both the string and the result type, so the same string with another
        // type differs.
        assertEquals(new StringListResult("a", ResultType.JSON_ENCODED), new StringListResult("a", ResultType.JSON_ENCODED));
        assertNotEquals(new StringListResult("a", ResultType.JSON_ENCODED), new StringListResult("a", ResultType.PLATFORM_ENCODED));
    }

    @Test
    public void collectsTheValueOfAKeyAndResumes() {
        MutablePreferences prefs = PreferencesFactory.createMutable();
        prefs.set(FLAG, true);
        // Each of the four case indexes must give the same behaviour: emit the key's value, then
        // pass on the collector's resumption.
        for (int caseIndex = 0; caseIndex < 4; caseIndex++) {
            List<Object> got = new ArrayList<>();
            Continuation[] waiting = {null};
            Object[] done = {null};
            MappingFlow flow = new MappingFlow((collector, completion) -> collector.emit(prefs, completion), FLAG, caseIndex);
            // The collector suspends, so `collect` returns the suspension marker instead of
            // finishing.
            assertSame(SUSPENDED, flow.collect((value, c) -> {
                got.add(value);
                waiting[0] = c;
                return SUSPENDED;
            }, caller(done)));
            // Resuming the collector's continuation with Unit carries through to the caller, which
            // ends with Unit.
            waiting[0].resumeWith(Unit.INSTANCE);
            assertEquals(Unit.INSTANCE, done[0]);
            assertEquals(List.of(true), got);

            flow.collect((value, c) -> {
                waiting[0] = c;
                return SUSPENDED;
            }, caller(done));
            // A failed resumption is handed on to the caller unchanged, so rethrowing it yields
            // the IOException.
            waiting[0].resumeWith(ResultKt.createFailure(new IOException("gone")));
            assertThrows(IOException.class, () -> ResultKt.throwOnFailure(done[0]));
        }
    }

    @Test
    public void readsValuesAcrossSuspensions() {
        MutablePreferences prefs = PreferencesFactory.createMutable();
        prefs.set(FLAG, true);
        prefs.set(NAME, "Ada");
        Object[] done = {null};
        ContinuationImpl reader = new ContinuationImpl(caller(done)) {
            @Override protected Object invokeSuspend(Object result) {
                return result;
            }
        };
        Backend ready = new Backend((collector, completion) -> collector.emit(prefs, completion));
        // Only keys whose names are in the set are returned, keyed by name string.
        assertEquals(Map.of("name", "Ada"), Backend.readValues(ready, Set.of("name"), reader));
        // A null name set returns every entry, again keyed by name.
        assertEquals(Map.of("flag", true, "name", "Ada"), Backend.readValues(ready, null, reader));

        FlowCollector[] sink = {null};
        Continuation[] pending = {null};
        Backend later = new Backend((collector, completion) -> {
            sink[0] = collector;
            pending[0] = completion;
            return SUSPENDED;
        });
        // Upstream has not emitted yet, so the read suspends and returns the marker.
        assertSame(SUSPENDED, Backend.readValues(later, Set.of("flag"), reader));
        sink[0].emit(prefs, pending[0]);
        // After the emit, resuming the upstream completion finishes `reader`, whose
        // `invokeSuspend` hands the map on to `done`.
        pending[0].resumeWith(Unit.INSTANCE);
        assertEquals(Map.of("flag", true), done[0]);

        // Unlike `readValues`, this chain passes on a map keyed by the key objects themselves.
        ValueCollector values = new ValueCollector(new ResultCollector((value, c) -> {
            pending[0] = (Continuation) c;
            done[0] = value;
            return SUSPENDED;
        }));
        // The suspension of the downstream collector passes straight through `emit`.
        assertSame(SUSPENDED, values.emit(prefs, caller(done)));
        assertEquals(Map.of(FLAG, true, NAME, "Ada"), done[0]);
        pending[0].resumeWith(Unit.INSTANCE);
        assertEquals(Unit.INSTANCE, done[0]);
    }
}
