// Stand-in for a library's exception for a key that has no registered value.
package errors;

public class MissingValueException extends RuntimeException {
    public MissingValueException(String key) {
        super("No value is registered for key " + key);
    }
}
