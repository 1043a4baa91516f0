package playback;

/**
 * The failure a plugin action reports through its error callback.
 */
public final class PluginError extends Exception {
    public PluginError(String message) {
        super(message);
    }
}
