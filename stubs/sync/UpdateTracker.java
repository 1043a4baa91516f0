// Stand-in for an update tracker that posts events on its notifier.
package sync;

public class UpdateTracker {
    public final Notifier notifier;

    public UpdateTracker(Notifier notifier) {
        this.notifier = notifier;
    }

    public interface Notifier {
        void post(Object source, String event, Object first, Object second, int flags);
    }
}
