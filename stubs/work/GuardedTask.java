// Stand-in for a task holder: handle holds the work.Handle to acquire and guard the work.SyncGuard a task runs under.
package work;

public class GuardedTask {
    public Object handle;
    public Object guard;
}
