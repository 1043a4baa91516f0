// Stand-in for a data store's initialization task: under the coordinator lock, applies the runner's init functions to the stored value, then reads the state.
package datastore;

import java.util.List;

import app.platform.PlatformBridge;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class InitTask implements Function0<Object> {
    private final SessionManager manager;
    private final PlatformBridge runner;

    public InitTask(SessionManager manager, PlatformBridge runner, Object completion) {
        this.manager = manager;
        this.runner = runner;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object invoke() {
        for (Object init : (List<?>) runner.third) {
            manager.storedValue = ((Function1<Object, Object>) init).invoke(manager.storedValue);
        }
        return SessionManager.readState(manager, true);
    }
}
