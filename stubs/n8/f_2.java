// Stand-in for kotlin's Pair under its short name: two values, a first and a second.
package n8;

public final class f_2 {
    public final Object a;
    public final Object b;

    public f_2(Object a, Object b) {
        this.a = a;
        this.b = b;
    }
}
