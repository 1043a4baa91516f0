// Stand-in for a state store: its tracker and the key it currently serves.
package state;

public class Store {
    public final Tracker tracker;
    public String key;

    public Store(Tracker tracker) {
        this.tracker = tracker;
    }
}
