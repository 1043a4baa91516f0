// Stand-in for a library lambda chosen by kind: 0 gives the enum entry names of a deserialized class (the bridge's first map keys), 5 runs an actor's completion callback.
package deserialization;

import java.util.LinkedHashSet;
import java.util.Map;

import app.platform.PlatformBridge;
import binding.CompletionCallback;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class LazyTask implements Function0<Object>, Function1<Object, Object> {
    private final Object owner;
    private final int kind;

    public LazyTask(Object owner, int kind, Object target) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        return invoke(null);
    }

    @Override
    public Object invoke(Object argument) {
        if (kind == 5) {
            ((CompletionCallback) owner).onComplete((Throwable) argument);
            return null;
        }
        return new LinkedHashSet<Object>(((Map<?, ?>) ((PlatformBridge) owner).first).keySet());
    }
}
