// Stand-in for an obfuscated platform task holder: r holds the work.Handle to acquire and q the work.SyncGuard a task runs under.
package io.flutter.plugin.platform;

public class g_2 {
    public Object r;
    public Object q;
}
