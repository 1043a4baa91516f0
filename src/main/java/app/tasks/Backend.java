package app.tasks;

import androidx.datastore.preferences.core.Preferences;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import kotlinx.coroutines.flow.Flow;

/**
 * A preferences store's reader; data is the flow of its preferences.
 */
public final class Backend {
    public final Flow data;

    public Backend(Flow data) {
        this.data = data;
    }

    /**
     * Answers the stored values by key name, only those named in keys unless keys is null. The
     * preferences are collected first (this may suspend; MapIterationContinuation brings the
     * collection back here), then their entries are copied in a loop whose state the
     * continuation holds.
     */
    public static Object readValues(Backend owner, Set keys, ContinuationImpl completion) {
        MapIterationContinuation c = completion instanceof MapIterationContinuation m && (m.label & Integer.MIN_VALUE) != 0 ? m : new MapIterationContinuation(owner, completion);
        int label = c.label & Integer.MAX_VALUE;
        c.label = 1;
        ResultKt.throwOnFailure(c.result);
        if (label == 0) {
            c.keys = keys;
            // The collection keeps the latest preferences, as a map, in c.map.
            Object collected = owner.data.collect(new ValueCollector(new ResultCollector((value, cont) -> {
                c.map = (Map) value;
                return Unit.INSTANCE;
            })), c);
            if (collected == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                return collected;
            }
        }
        Map<String, Object> values = new LinkedHashMap<>();
        if (c.map == null) {
            return values;
        }
        c.iterator = c.map.entrySet().iterator();
        c.index = 0;
        while (c.iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) c.iterator.next();
            c.entry = (Preferences.Key) entry.getKey();
            if (c.keys == null || c.keys.contains(c.entry.getName())) {
                values.put(c.entry.getName(), entry.getValue());
            }
            c.index++;
        }
        return values;
    }
}
