// Stand-in for a listener told when an update starts.
package updates;

public interface UpdateListener {
    void onStart();
}
