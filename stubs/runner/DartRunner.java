// Stand-in for the Flutter Dart executor binding: the host's executor and the messenger (a ServiceAdapter in its message-bus role) that forwards to it.
package runner;

import app.adapter.ServiceAdapter;
import engine.Executor;
import messaging.BinaryMessenger;

public class DartRunner {
    public final Executor executor;

    public final BinaryMessenger messenger;

    public DartRunner(Executor executor) {
        this.executor = executor;
        // The message-bus role reads its delegate as the Executor; its kind is read nowhere.
        messenger = new ServiceAdapter(0, executor);
    }
}
