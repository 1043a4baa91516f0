// Stand-in for a data store's state under its short name: a is the version it was read at.
package l0;

public class s0_2 {
    public final int a;

    public s0_2(int a) {
        this.a = a;
    }
}
