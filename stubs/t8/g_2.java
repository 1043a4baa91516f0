// Stand-in for the suspend lambda base under its short name: l creates a copy bound to an argument and a completion, n runs its body.
package t8;

public abstract class g_2 extends c_2 {
    public g_2(int arity, r8.d_2 completion) {
        super(completion);
    }

    public abstract r8.d_2 l(Object value, r8.d_2 completion);
}
