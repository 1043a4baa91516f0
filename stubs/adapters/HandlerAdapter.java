// Stand-in for the Flutter channels' binary handler: decodes an incoming message with the channel's codec and runs the channel's handler (kind 26: message handler, kind 27: method-call handler).
package adapters;

import android.util.Log;
import app.platform.PlatformBridge;
import java.nio.ByteBuffer;
import messaging.MessageCodec;
import messaging.MessageHandler;
import messaging.MethodCall;
import messaging.MethodCallHandler;
import messaging.MethodCodec;
import messaging.Reply;
import results.MethodResult;

public final class HandlerAdapter implements MessageHandler {
    public final int kind;

    public final PlatformBridge channel;

    public final Object handler;

    /** flag is passed false by every caller and read by neither kind. */
    public HandlerAdapter(int kind, PlatformBridge channel, Object handler, boolean flag) {
        this.kind = kind;
        this.channel = channel;
        this.handler = handler;
    }

    @Override
    public void onMessage(Object message, Reply reply) {
        if (kind == 26) {
            MessageCodec codec = (MessageCodec) channel.second;
            ((MessageHandler) handler).onMessage(codec.decode((ByteBuffer) message), value -> reply.reply(codec.encode(value)));
            return;
        }
        MethodCodec codec = (MethodCodec) channel.second;
        MethodCall call = codec.decodeMethodCall((ByteBuffer) message);
        try {
            ((MethodCallHandler) handler).onMethodCall(new PendingResult(codec, reply), call);
        } catch (Exception e) {
            // As the Flutter host does: the throw is logged and answered to Dart as an error reply.
            Log.e("MethodChannel#" + channel.third, "Failed to handle method call", e);
            reply.reply(codec.encodeErrorEnvelope("error", e.getMessage(), null));
        }
    }

    /** The answer to one incoming call; a second answer throws IllegalStateException. */
    static final class PendingResult implements MethodResult {
        private final MethodCodec codec;

        private final Reply reply;

        private boolean answered;

        PendingResult(MethodCodec codec, Reply reply) {
            this.codec = codec;
            this.reply = reply;
        }

        private void answer(ByteBuffer envelope) {
            synchronized (this) {
                if (answered) {
                    throw new IllegalStateException("Reply already submitted");
                }
                answered = true;
            }
            reply.reply(envelope);
        }

        @Override
        public void success(Object result) {
            answer(codec.encodeSuccessEnvelope(result));
        }

        @Override
        public void error(String code, String message, Object details) {
            answer(codec.encodeErrorEnvelope(code, message, details));
        }

        @Override
        public void notImplemented() {
            answer(null);
        }
    }
}
