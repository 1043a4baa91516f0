// Stand-in for the Flutter channels' binary reply: decodes Dart's answer with the channel's codec (kind 0: message reply, kind 1: method reply).
package messaging;

import app.platform.PlatformBridge;
import java.nio.ByteBuffer;

public final class ReplyAdapter implements ReplyCallback {
    public final PlatformBridge channel;

    public final int kind;

    public final Object target;

    public ReplyAdapter(PlatformBridge channel, int kind, Object target) {
        this.channel = channel;
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void reply(Object reply) {
        ByteBuffer message = (ByteBuffer) reply;
        if (kind == 0) {
            ((Reply) target).reply(((MessageCodec) channel.second).decode(message));
            return;
        }
        // An empty answer means Dart has no handler for the method.
        MethodReply result = (MethodReply) target;
        if (message == null) {
            result.notImplemented();
            return;
        }
        Object value;
        try {
            value = ((MethodCodec) channel.second).decodeEnvelope(message);
        } catch (MethodCodec.ErrorEnvelope e) {
            result.error(e.code, e.getMessage(), e.details);
            return;
        }
        result.success(value);
    }
}
