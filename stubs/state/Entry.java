// Stand-in for a peer's saved state entry.
package state;

public class Entry {
    public final Object value;

    public Entry(Object value) {
        this.value = value;
    }
}
