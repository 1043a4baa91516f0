package app.tasks;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class BooleanUpdateContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object value; public final o0.d_2 store;
    public final boolean flag;

    public BooleanUpdateContinuation(o0.d_2 store, boolean flag, Continuation continuation) {
        super(2, continuation);
        this.store = store;
        this.flag = flag;
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        return ((BooleanUpdateContinuation) create((o0.b_2) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public Continuation create(Object p1, Continuation p2) {
        // The copy takes p1 as the object invokeSuspend writes into; this instance's value stays as it was.
        BooleanUpdateContinuation c = new BooleanUpdateContinuation(this.store, this.flag, p2);
        c.value = p1;
        return c;
    }

    @Override
    public Object invokeSuspend(Object result) {
        o0.b_2 stringStore = (o0.b_2) this.value;
        ResultKt.throwOnFailure(result);
        Boolean boolValue = Boolean.valueOf(this.flag);
        // The flag is boxed and passed together with this.store; the field named store is not the
        // object written into.
        stringStore.d(this.store, boolValue);
        return Unit.INSTANCE;
    }
}
