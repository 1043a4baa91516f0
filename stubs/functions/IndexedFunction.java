// Stand-in for a library lambda (PlatformBridge makes kind 3): looks a name up in a deserialized class's enum entries (the bridge's first map).
package functions;

import java.util.Map;

import app.platform.PlatformBridge;
import kotlin.jvm.functions.Function1;

public final class IndexedFunction implements Function1<Object, Object> {
    private final PlatformBridge owner;

    public IndexedFunction(int kind, PlatformBridge owner) {
        this.owner = owner;
    }

    @Override
    public Object invoke(Object name) {
        return ((Map<?, ?>) owner.first).get(name);
    }
}
