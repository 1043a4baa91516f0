/*
 * Forwards each preferences snapshot downstream as its asMap view, suspending when the downstream
 * suspends and returning Unit once it has finished.
 */
package app.tasks;

import androidx.datastore.preferences.core.Preferences;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.FlowCollector;

/**
 * Collects preferences and hands the downstream collector a copy of all their entries, key to
 * value.
 */
public final class ValueCollector implements FlowCollector {
    public final FlowCollector downstream;

    public ValueCollector(FlowCollector downstream) {
        this.downstream = downstream;
    }

    @Override
    public Object emit(Object value, Continuation completion) {
        SixthStateContinuation c = completion instanceof SixthStateContinuation s && (s.label & Integer.MIN_VALUE) != 0 ? s : new SixthStateContinuation(this, completion);
        int label = c.label & Integer.MAX_VALUE;
        c.label = 1;
        ResultKt.throwOnFailure(c.result);
        // Only a first entry forwards the map; a resumed call, whose label masks to 1, just
        // rethrows any stored failure and returns Unit.
        if (label == 0) {
            Object emitted = downstream.emit(((Preferences) value).asMap(), c);
            if (emitted == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                return emitted;
            }
        }
        return Unit.INSTANCE;
    }
}
