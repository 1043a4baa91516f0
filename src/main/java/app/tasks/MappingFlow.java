/*
 * A Flow that wraps each downstream collector in a KeyedCollector carrying the key and a variant
 * number, then collects the upstream flow into that wrapper. The four branches differ only in the
 * variant number they pass. The result is COROUTINE_SUSPENDED when upstream collection suspends
 * and Unit otherwise, so a caller can tell a pending collection from a finished one.
 */
package app.tasks;

import androidx.datastore.preferences.core.Preferences;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class MappingFlow implements Flow {
    public final int caseIndex;
    public final Flow upstream;
    /**
     * Passed unchanged to every KeyedCollector this flow creates.
     */
    public final Preferences.Key mapper;

    public MappingFlow(Flow upstream, Preferences.Key mapper,int caseIndex) {
        this.caseIndex = caseIndex;
        this.upstream = upstream;
        this.mapper = mapper;
    }

    @Override
    public Object collect(FlowCollector collector, Continuation completion) {
        switch (caseIndex) {
            case 0 -> {
                KeyedCollector b = new KeyedCollector(collector, this.mapper,caseIndex);
                Object upstreamResult = this.upstream.collect(b, completion);
                return (upstreamResult == IntrinsicsKt.getCOROUTINE_SUSPENDED()) ? upstreamResult : Unit.INSTANCE;
            }
            case 1 -> {
                KeyedCollector map = new KeyedCollector(collector, this.mapper,caseIndex);
                Object collectResult = this.upstream.collect(map, completion);
                return collectResult == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? collectResult : Unit.INSTANCE;
            }

            case 2 -> {
                KeyedCollector o = new KeyedCollector(collector, this.mapper, 2);
                Object a = this.upstream.collect(o, completion);
                return (a == IntrinsicsKt.getCOROUTINE_SUSPENDED()) ? a : Unit.INSTANCE;
            }
            // Any index other than 0, 1 or 2 reaches KeyedCollector as 3; for example, caseIndex 5
            // gives variant 3.
            default -> {
                KeyedCollector o = new KeyedCollector(collector, this.mapper,3);
                Object a = this.upstream.collect(o, completion);
                return (a == IntrinsicsKt.getCOROUTINE_SUSPENDED()) ? a : Unit.INSTANCE;
            }
        }
    }
}
