// Stand-in for the Flutter engine: holds the Dart runner, whose messenger reaches the host's executor.
package engine;

import runner.DartRunner;

public class Engine {
    public final DartRunner runner;

    public Engine() {
        runner = new DartRunner(new Executor());
    }
}
