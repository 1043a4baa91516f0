// Stand-in for an immutable list builder's base: collects values in order.
package collect;

public abstract class SeqCollector {
    public abstract SeqCollector add(Object value);
}
