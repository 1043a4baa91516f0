// Stand-in for a guard that tasks run under: lock is held around the task, enter records the thread that holds it.
package work;

public class SyncGuard {
    public final Object lock = new Object();
    public Thread owner;

    public void enter() {
        owner = Thread.currentThread();
    }
}
