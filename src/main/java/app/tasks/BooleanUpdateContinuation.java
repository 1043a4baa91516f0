package app.tasks;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class BooleanUpdateContinuation extends t8.g_2 implements Function2 {
    public Object value; public final o0.d_2 store;
    public final boolean flag;

    public BooleanUpdateContinuation(o0.d_2 store, boolean flag, r8.d_2 continuation) {
        super(2, continuation);
        this.store = store;
        this.flag = flag;
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        return ((BooleanUpdateContinuation) l((o0.b_2) p1, (r8.d_2) p2)).n(Unit.INSTANCE);
    }

    @Override
    public r8.d_2 l(Object p1, r8.d_2 p2) {
        // The copy takes p1 as the object n writes into; this instance's value stays as it was.
        BooleanUpdateContinuation c = new BooleanUpdateContinuation(this.store, this.flag, p2);
        c.value = p1;
        return c;
    }

    @Override
    public Object n(Object result) {
        o0.b_2 stringStore = (o0.b_2) this.value;
        ResultKt.throwOnFailure(result);
        Boolean boolValue = Boolean.valueOf(this.flag);
        // The flag is boxed and passed together with this.store; the field named store is not the
        // object written into.
        stringStore.d(this.store, boolValue);
        return Unit.INSTANCE;
    }
}
