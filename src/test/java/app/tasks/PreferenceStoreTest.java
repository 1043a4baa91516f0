package app.tasks;

import static org.junit.Assert.*;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import l0.c_2;
import l0.s0_2;
import o0.b_2;
import o0.d_2;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** B9: the store's edits, reads and flows, run as the store runs them: lambdas through l and n, flows collected, continuations resumed. */
@RunWith(RobolectricTestRunner.class)
public class PreferenceStoreTest {
    static final Object SUSPENDED = IntrinsicsKt.getCOROUTINE_SUSPENDED();
    static final d_2 FLAG = new d_2("flag");
    static final d_2 NAME = new d_2("name");

    static Object edit(t8.g_2 lambda, Object receiver) {
        return ((t8.c_2) lambda.l(receiver, null)).n(Unit.INSTANCE);
    }

    @Test
    public void editsPreferencesAndComparesVersions() {
        b_2 prefs = new b_2();
        edit(new BooleanUpdateContinuation(FLAG, true, null), prefs);
        edit(new FileSaveContinuation(NAME, "Ada", null), prefs);
        assertEquals(Map.of(FLAG, true, NAME, "Ada"), prefs.a);
        edit(new PluginActionContinuation(List.of("flag", "other"), null, 0), prefs);
        assertEquals(Map.of(NAME, "Ada"), prefs.a);
        edit(new PluginActionContinuation(null, null, 0), prefs);
        assertTrue(prefs.a.isEmpty());
        prefs.frozen = true;
        assertThrows(IllegalStateException.class, () -> edit(new BooleanUpdateContinuation(FLAG, false, null), prefs));

        PluginActionContinuation atMost3 = new PluginActionContinuation(new s0_2(3), null, 6);
        assertEquals(true, atMost3.invoke(new c_2(3), null));
        assertEquals(false, atMost3.invoke(new c_2(4), null));
        assertEquals(false, atMost3.invoke(new s0_2(1), null));

        assertEquals(new StringListResult("a", ResultType.JSON_ENCODED), new StringListResult("a", ResultType.JSON_ENCODED));
        assertNotEquals(new StringListResult("a", ResultType.JSON_ENCODED), new StringListResult("a", ResultType.PLATFORM_ENCODED));
    }

    @Test
    public void collectsTheValueOfAKeyAndResumes() {
        b_2 prefs = new b_2();
        prefs.d(FLAG, true);
        for (int caseIndex = 0; caseIndex < 4; caseIndex++) {
            List<Object> got = new ArrayList<>();
            r8.d_2[] waiting = {null};
            Object[] done = {null};
            MappingFlow flow = new MappingFlow((collector, completion) -> collector.i(prefs, completion), FLAG, caseIndex);
            assertSame(SUSPENDED, flow.I((value, c) -> {
                got.add(value);
                waiting[0] = c;
                return SUSPENDED;
            }, result -> done[0] = result));
            waiting[0].resumeWith(Unit.INSTANCE);
            assertEquals(Unit.INSTANCE, done[0]);
            assertEquals(List.of(true), got);

            flow.I((value, c) -> {
                waiting[0] = c;
                return SUSPENDED;
            }, result -> done[0] = result);
            waiting[0].resumeWith(ResultKt.createFailure(new IOException("gone")));
            assertThrows(IOException.class, () -> ResultKt.throwOnFailure(done[0]));
        }
    }

    @Test
    public void readsValuesAcrossSuspensions() {
        b_2 prefs = new b_2();
        prefs.d(FLAG, true);
        prefs.d(NAME, "Ada");
        Backend ready = new Backend((collector, completion) -> collector.i(prefs, completion));
        assertEquals(Map.of("name", "Ada"), Backend.readValues(ready, Set.of("name"), null));
        assertEquals(Map.of("flag", true, "name", "Ada"), Backend.readValues(ready, null, null));

        tb.e_2[] sink = {null};
        r8.d_2[] pending = {null};
        Object[] done = {null};
        Backend later = new Backend((collector, completion) -> {
            sink[0] = collector;
            pending[0] = completion;
            return SUSPENDED;
        });
        t8.c_2 caller = new t8.c_2(null) {
            @Override public Object n(Object result) {
                return done[0] = result;
            }
        };
        assertSame(SUSPENDED, Backend.readValues(later, Set.of("flag"), caller));
        sink[0].i(prefs, pending[0]);
        pending[0].resumeWith(Unit.INSTANCE);
        assertEquals(Map.of("flag", true), done[0]);

        ValueCollector values = new ValueCollector(new ResultCollector((value, c) -> {
            pending[0] = (r8.d_2) c;
            done[0] = value;
            return SUSPENDED;
        }));
        assertSame(SUSPENDED, values.i(prefs, result -> done[0] = result));
        assertEquals(Map.of(FLAG, true, NAME, "Ada"), done[0]);
        pending[0].resumeWith(Unit.INSTANCE);
        assertEquals(Unit.INSTANCE, done[0]);
    }
}
