// Stand-in for a reflection library's memoized function: the same key gives the same value.
package storage;

public interface MemoizedFunction {
    Object invoke(Object key);
}
