/*
 * Holds the suspended state of Backend.readValues. On resume it stores the result, sets the sign
 * bit of label and calls readValues again with null and itself.
 */
package app.tasks;

import androidx.datastore.preferences.core.Preferences;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class MapIterationContinuation extends ContinuationImpl {
    public final Backend owner;
    /**
     * This class never sets entry, map, iterator, keys or index itself; they carry the state of
     * readValues across a suspension.
     */
    public Preferences.Key entry;
    public Map map;
    public Iterator iterator;
    public Set keys;
    public Object result;
    public int index;
    public int label;

    public MapIterationContinuation(Backend owner, ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return Backend.readValues(owner, null, this);
    }

}
