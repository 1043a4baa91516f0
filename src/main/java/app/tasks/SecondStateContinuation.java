/*
 * Holds the suspended state of ResultCollector.emit. On resume it keeps the result, sets the sign
 * bit of label and calls emit again with a null value and itself as the continuation.
 */
package app.tasks;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SecondStateContinuation extends ContinuationImpl {
    public final ResultCollector owner;
    public int label;
    public Object result;

    public SecondStateContinuation(ResultCollector owner, Continuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return owner.emit(null, this);
    }
}
