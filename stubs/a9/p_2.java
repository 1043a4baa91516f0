// Stand-in for kotlin's two-argument function under its short name: h invokes it.
package a9;

public interface p_2 {
    Object h(Object p1, Object p2);
}
