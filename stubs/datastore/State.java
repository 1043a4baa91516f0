// Stand-in for a data store's state: the stored value and the version it was read at.
package datastore;

public final class State {
    public final Object value;
    public final int version;

    public State(Object value, int version) {
        this.value = value;
        this.version = version;
    }
}
