// Stand-in for the record plugin's event channel: Dart listens on it with "listen" and stops with "cancel"; events go to Dart as success envelopes while it listens.
package record;

import android.os.Handler;
import android.os.Looper;

import java.nio.ByteBuffer;

import messaging.BinaryMessenger;
import messaging.MessageHandler;
import messaging.MethodCall;
import messaging.Reply;
import messaging.StandardMethodCodec;

public final class RecordStream {
    private final BinaryMessenger messenger;
    private final String name;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean listening;

    public RecordStream(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
        setStreamHandler(new ListenHandler());
    }

    /** Registers the channel's handler; null detaches the channel. */
    public void setStreamHandler(MessageHandler handler) {
        if (handler == null) {
            listening = false;
        }
        messenger.setMessageHandler(name, handler);
    }

    /** Sends event to Dart on the main thread, if Dart listens then. */
    public void send(final Object event) {
        mainHandler.post(() -> {
            if (listening) {
                messenger.sendBuffer(name, StandardMethodCodec.INSTANCE.encodeSuccessEnvelope(event), null);
            }
        });
    }

    private final class ListenHandler implements MessageHandler {
        @Override
        public void onMessage(Object message, Reply reply) {
            MethodCall call = StandardMethodCodec.INSTANCE.decodeMethodCall((ByteBuffer) message);
            String method = call.getMethod();
            if ("listen".equals(method) || "cancel".equals(method)) {
                listening = "listen".equals(method);
                reply.reply(StandardMethodCodec.INSTANCE.encodeSuccessEnvelope(null));
            } else {
                reply.reply(null);
            }
        }
    }
}
