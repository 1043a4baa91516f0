package playback;

/**
 * Receives a playback error with its message and cause (the cause may be null).
 */
public interface ErrorReporter {
    void reportError(String message, Throwable cause);
}
