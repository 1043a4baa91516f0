package app.tasks;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.flow.FlowCollector;

/**
 * The end of a collection: each emitted value is handed to a suspending action, which receives
 * the value and this collector's continuation.
 */
public final class ResultCollector implements FlowCollector {
    public final Function2 action;

    public ResultCollector(Function2 action) {
        this.action = action;
    }

    @Override
    public Object emit(Object value, Continuation completion) {
        SecondStateContinuation c = completion instanceof SecondStateContinuation s && (s.label & Integer.MIN_VALUE) != 0 ? s : new SecondStateContinuation(this, completion);
        int label = c.label & Integer.MAX_VALUE;
        c.label = 1;
        ResultKt.throwOnFailure(c.result);
        if (label == 0) {
            Object done = action.invoke(value, c);
            if (done == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                return done;
            }
        }
        return Unit.INSTANCE;
    }
}
