// Stand-in for the Flutter host activity: on create it attaches an engine and lets the subclass configure it.
package host;

import android.app.Activity;
import android.os.Bundle;
import engine.Engine;

public class HostActivity extends Activity {
    public final Delegate delegate = new Delegate();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        delegate.engine = new Engine();
        configureFlutterEngine(delegate.engine);
    }

    /** Called once the engine is attached; a subclass registers its channels here. */
    public void configureFlutterEngine(Engine engine) {
    }

    /** Holds the engine the activity is attached to; null before onCreate. */
    public static final class Delegate {
        public Engine engine;
    }
}
