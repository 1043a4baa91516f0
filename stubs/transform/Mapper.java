// Stand-in for a one-argument mapping function.
package transform;

public interface Mapper {
    Object apply(Object value);
}
