// Stand-in for a media parser's exception: malformed input.
package common;

import java.io.IOException;

public class ParserException extends IOException {
    public ParserException(String message, Throwable cause) {
        super(message, cause);
    }

    public static ParserException createMalformed(String message, Throwable cause) {
        return new ParserException(message, cause);
    }
}
