// Stand-in for a flow collector under its short name: i receives one emitted value.
package tb;

public interface e_2 {
    Object i(Object value, r8.d_2 completion);
}
