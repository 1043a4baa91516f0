// Stand-in for kotlin's captured mutable double (Ref.DoubleRef).
package runtime;

public final class DoubleRef {
    public double value;
}
