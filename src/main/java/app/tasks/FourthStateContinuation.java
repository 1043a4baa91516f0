/*
 * Holds the suspended state of KeyedCollector.emit. On resume it keeps the result, sets the sign
 * bit of label and calls emit again with a null value and itself as the continuation.
 */
package app.tasks;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FourthStateContinuation extends ContinuationImpl {
    public final KeyedCollector owner;
    public int label;
    public Object result;

    public FourthStateContinuation(KeyedCollector owner, Continuation completion) {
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
