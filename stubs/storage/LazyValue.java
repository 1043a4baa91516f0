// Stand-in for a reflection library's memoized lookup built from a function: computes each key once.
package storage;

import functions.IndexedFunction;

public final class LazyValue implements MemoizedFunction {
    private final StorageManager.Memoized values;

    public LazyValue(StorageManager storageManager, IndexedFunction function) {
        this.values = new StorageManager.Memoized(function);
    }

    @Override
    public Object invoke(Object key) {
        return values.invoke(key);
    }
}
