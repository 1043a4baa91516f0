// Stand-in for kotlin's captured mutable int (Ref.IntRef).
package runtime;

public final class IntRef {
    public int value;
}
