// Stand-in for a reflection library's storage manager: makes memoized functions and lazy values.
package storage;

import java.util.concurrent.ConcurrentHashMap;

import deserialization.LazyTask;
import descriptors.FactoryLambda;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function1;

public class StorageManager {
    public MemoizedFunction createMemoizedFunction(FactoryLambda compute) {
        return new Memoized(compute);
    }

    public Object createLazyValue(LazyTask compute) {
        return LazyKt.lazy(compute);
    }

    /** Computes each key once and keeps the result; a null result is not kept. */
    static final class Memoized implements MemoizedFunction {
        private final Function1<Object, Object> compute;
        private final ConcurrentHashMap<Object, Object> values = new ConcurrentHashMap<>();

        Memoized(Function1<Object, Object> compute) {
            this.compute = compute;
        }

        @Override
        public Object invoke(Object key) {
            Object value = values.get(key);
            if (value == null) {
                value = compute.invoke(key);
                if (value == null) {
                    return null;
                }
                Object raced = values.putIfAbsent(key, value);
                if (raced != null) {
                    value = raced;
                }
            }
            return value;
        }
    }
}
