// Stand-in for the same failure-warning helper under another name: hands on to logging.Logs.warn.
package logging;

public final class LogHelper {
    private LogHelper() {
    }

    public static void logFailure(String prefix, String message, String tag) {
        Logs.warn(prefix, message, tag);
    }
}
