// Stand-in for a peer: its id and its current state entry (null when it has none).
package state;

public class Peer {
    private final Object id;
    private final Entry entry;

    public Peer(Object id, Entry entry) {
        this.id = id;
        this.entry = entry;
    }

    public Object getId() {
        return id;
    }

    public Entry getEntry() {
        return entry;
    }
}
