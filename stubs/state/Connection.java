// Stand-in for a connection to a state store, reached through its parent.
package state;

public class Connection {
    public final Parent parent;

    public Connection(Parent parent) {
        this.parent = parent;
    }

    public static final class Parent {
        public final Object store;

        public Parent(Object store) {
            this.store = store;
        }
    }
}
