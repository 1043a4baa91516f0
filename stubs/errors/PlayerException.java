// Stand-in for a player library's unchecked failure with a message.
package errors;

public class PlayerException extends RuntimeException {
    public PlayerException(String message) {
        super(message);
    }
}
