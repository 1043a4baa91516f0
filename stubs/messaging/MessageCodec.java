// Stand-in for the Flutter message codec: turns one value into a ByteBuffer and back.
package messaging;

import java.nio.ByteBuffer;

public interface MessageCodec {
    ByteBuffer encode(Object message);

    Object decode(ByteBuffer message);
}
