// Stand-in for a data store's state that holds data, under its short name: a state read at version a.
package l0;

public final class c_2 extends s0_2 {
    public c_2(int version) {
        super(version);
    }
}
