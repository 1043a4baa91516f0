/*
 * Reads one preference out of each emitted Preferences snapshot and passes it downstream,
 * suspending whenever the downstream suspends. The caseIndex only picks which continuation class
 * holds the saved state; the steps after the switch are the same for every case. On a first entry
 * emit forwards the value, and on a resume it only checks the stored result and returns Unit.
 */
package app.tasks;

import androidx.datastore.preferences.core.Preferences;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.FlowCollector;

/**
 * Collects preferences and hands the value stored under key to the downstream collector. Each
 * caseIndex keeps its suspension state in its own continuation class (0 StateMachine, 1 Third,
 * 2 Fourth, 3 Fifth); all four read the key the same way.
 */
public final class KeyedCollector implements FlowCollector {
    /**
     * Receives the value stored under key, or null when the snapshot holds nothing under it.
     */
    public final FlowCollector downstream;
    public final Preferences.Key key;
    /**
     * Any value other than 0, 1 or 2 takes the default branch, so caseIndex 5 uses
     * FifthStateContinuation just as 3 does.
     */
    public final int caseIndex;

    public KeyedCollector(FlowCollector downstream, Preferences.Key key, int caseIndex) {
        this.downstream = downstream;
        this.key = key;
        this.caseIndex = caseIndex;
    }

    @Override
    public Object emit(Object value, Continuation completion) {
        // A continuation with the sign bit set is this collector resuming; any other starts anew.
        Continuation continuation;
        int label;
        Object result;
        switch (caseIndex) {
            case 0 -> {
                // Masking drops the sign bit: a fresh continuation reads 0, while one saved here
                // after suspending and marked for resume reads Integer.MIN_VALUE | 1, which masks
                // to 1.
                StateMachineContinuation c = completion instanceof StateMachineContinuation s && (s.label & Integer.MIN_VALUE) != 0 ? s : new StateMachineContinuation(this, completion);
                label = c.label & Integer.MAX_VALUE;
                result = c.result;
                // Set before the downstream call so that, if it suspends, the saved state records
                // that the forwarding step has already run.
                c.label = 1;
                continuation = c;
            }
            case 1 -> {
                ThirdStateContinuation c = completion instanceof ThirdStateContinuation s && (s.label & Integer.MIN_VALUE) != 0 ? s : new ThirdStateContinuation(this, completion);
                label = c.label & Integer.MAX_VALUE;
                result = c.result;
                c.label = 1;
                continuation = c;
            }
            case 2 -> {
                FourthStateContinuation c = completion instanceof FourthStateContinuation s && (s.label & Integer.MIN_VALUE) != 0 ? s : new FourthStateContinuation(this, completion);
                label = c.label & Integer.MAX_VALUE;
                result = c.result;
                c.label = 1;
                continuation = c;
            }
            default -> {
                FifthStateContinuation c = completion instanceof FifthStateContinuation s && (s.label & Integer.MIN_VALUE) != 0 ? s : new FifthStateContinuation(this, completion);
                label = c.label & Integer.MAX_VALUE;
                result = c.result;
                c.label = 1;
                continuation = c;
            }
        }
        // A failure delivered on resume is rethrown here, so a failed downstream emit ends this
        // emit with that exception.
        ResultKt.throwOnFailure(result);
        if (label == 0) {
            Object emitted = downstream.emit(((Preferences) value).get(key), continuation);
            // The marker goes back up unchanged; resuming later re-enters emit with label 1 and
            // returns Unit without calling downstream again.
            if (emitted == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                return emitted;
            }
        }
        return Unit.INSTANCE;
    }
}
