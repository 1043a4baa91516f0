/*
 * A suspend lambda that stores one fixed boolean under one fixed preferences key. invoke passes
 * the mutable preferences it receives to create, which builds a fresh copy holding them in value.
 * It then runs that copy's invokeSuspend, which writes flag under store and finishes with Unit.
 */
package app.tasks;

import androidx.datastore.preferences.core.MutablePreferences;
import androidx.datastore.preferences.core.Preferences;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class BooleanUpdateContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * value is null on an instance made by the constructor and only create fills it, so
     * invokeSuspend must run on a copy produced by create.
     */
    public Object value; public final Preferences.Key store;
    public final boolean flag;

    public BooleanUpdateContinuation(Preferences.Key store, boolean flag, Continuation continuation) {
        super(2, continuation);
        this.store = store;
        this.flag = flag;
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        return ((BooleanUpdateContinuation) create((MutablePreferences) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public Continuation create(Object p1, Continuation p2) {
        // The copy takes p1 as the object invokeSuspend writes into; this instance's value stays as
        // it was.
        BooleanUpdateContinuation c = new BooleanUpdateContinuation(this.store, this.flag, p2);
        c.value = p1;
        return c;
    }

    @Override
    public Object invokeSuspend(Object result) {
        MutablePreferences stringStore = (MutablePreferences) this.value;
        // Rethrows when the resume result carries a failure, before anything is written.
        ResultKt.throwOnFailure(result);
        Boolean boolValue = Boolean.valueOf(this.flag);
        stringStore.set(this.store, boolValue);
        return Unit.INSTANCE;
    }
}
