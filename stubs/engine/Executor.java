// Stand-in for the Flutter engine's Dart executor, the host's messenger: records every message the app sends to Dart and delivers method calls "from Dart" to the registered channel handlers.
package engine;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import messaging.MessageHandler;
import messaging.MethodCall;
import messaging.MethodCodec;
import messaging.QueueOptions;
import messaging.ReplyCallback;
import messaging.StandardMethodCodec;
import queue.ChannelHandle;
import queues.WorkQueue;

/**
 * Everything runs on the calling thread: a handler registered with a task queue runs there too.
 * There is no Dart code behind it, so a message sent to Dart gets the empty answer of a channel
 * that Dart does not handle.
 */
public class Executor {
    /** Every message the app sent to Dart, in order. */
    public final ArrayList<Message> sent = new ArrayList<>();

    /** Every answer the app gave to a call from Dart, in the order the answers came. */
    public final ArrayList<Answer> answers = new ArrayList<>();

    private final HashMap<String, MessageHandler> handlers = new HashMap<>();

    public void registerHandler(String channel, MessageHandler handler, WorkQueue queue) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    public WorkQueue createTaskQueue(QueueOptions options) {
        return new ChannelHandle() {
        };
    }

    /**
     * Records a message from the app, read as a method call, or as an event channel's event (a
     * success envelope, recorded with method null), and answers it as Dart without a handler.
     */
    public void dispatch(String channel, ByteBuffer message, ReplyCallback callback) {
        try {
            MethodCall call = StandardMethodCodec.INSTANCE.decodeMethodCall(message);
            sent.add(new Message(channel, call.getMethod(), call.getArguments()));
        } catch (IllegalArgumentException e) {
            sent.add(new Message(channel, null, StandardMethodCodec.INSTANCE.decodeEnvelope(message)));
        }
        if (callback != null) {
            callback.reply(null);
        }
    }

    /**
     * Delivers a method call from Dart to the handler registered on channel, encoded with the
     * standard codec. Returns the answer when the handler gave it before returning, else null
     * (a later answer is added to answers when it comes). A channel without a handler answers
     * notImplemented.
     */
    public Answer invokeFromDart(String channel, String method, Object arguments) {
        Answer[] given = new Answer[1];
        ByteBuffer message = StandardMethodCodec.INSTANCE.encodeMethodCall(new MethodCall(arguments, method));
        ReplyCallback reply = envelope -> {
            Answer answer = Answer.read(channel, method, (ByteBuffer) envelope);
            answers.add(answer);
            given[0] = answer;
        };
        MessageHandler handler = handlers.get(channel);
        if (handler == null) {
            reply.reply(null);
        } else {
            handler.onMessage(message, reply);
        }
        return given[0];
    }

    /** A method call the app sent to Dart. */
    public static final class Message {
        public final String channel;

        public final String method;

        public final Object arguments;

        public Message(String channel, String method, Object arguments) {
            this.channel = channel;
            this.method = method;
            this.arguments = arguments;
        }

        @Override
        public String toString() {
            return channel + " " + method + " " + arguments;
        }
    }

    /** The app's answer to a call from Dart: success with its result, error, or notImplemented. */
    public static final class Answer {
        public final String channel;

        public final String method;

        /** "success", "error" or "notImplemented". */
        public final String outcome;

        public final Object result;

        public final String code;

        public final String message;

        public final Object details;

        public Answer(String channel, String method, String outcome, Object result, String code, String message, Object details) {
            this.channel = channel;
            this.method = method;
            this.outcome = outcome;
            this.result = result;
            this.code = code;
            this.message = message;
            this.details = details;
        }

        static Answer read(String channel, String method, ByteBuffer envelope) {
            if (envelope == null) {
                return new Answer(channel, method, "notImplemented", null, null, null, null);
            }
            try {
                Object result = StandardMethodCodec.INSTANCE.decodeEnvelope(envelope);
                return new Answer(channel, method, "success", result, null, null, null);
            } catch (MethodCodec.ErrorEnvelope e) {
                return new Answer(channel, method, "error", null, e.code, e.getMessage(), e.details);
            }
        }

        @Override
        public String toString() {
            switch (outcome) {
                case "success":
                    return channel + " " + method + " success " + result;
                case "error":
                    return channel + " " + method + " error " + code + " " + message + " " + details;
                default:
                    return channel + " " + method + " notImplemented";
            }
        }
    }
}
