package app.tasks;

import java.util.Collections;
import java.util.LinkedHashMap;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

/**
 * Collects preferences and hands the downstream collector a copy of all their entries, key to
 * value.
 */
public final class ValueCollector implements tb.e_2 {
    public final tb.e_2 downstream;

    public ValueCollector(tb.e_2 downstream) {
        this.downstream = downstream;
    }

    @Override
    public Object i(Object value, r8.d_2 completion) {
        SixthStateContinuation c = completion instanceof SixthStateContinuation s && (s.label & Integer.MIN_VALUE) != 0 ? s : new SixthStateContinuation(this, completion);
        int label = c.label & Integer.MAX_VALUE;
        c.label = 1;
        ResultKt.throwOnFailure(c.result);
        if (label == 0) {
            Object emitted = downstream.i(Collections.unmodifiableMap(new LinkedHashMap<>(((o0.b_2) value).a)), c);
            if (emitted == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                return emitted;
            }
        }
        return Unit.INSTANCE;
    }
}
