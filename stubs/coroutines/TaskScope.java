// Stand-in for a coroutine library's scope: the context its coroutines run in.
package coroutines;

import kotlin.coroutines.CoroutineContext;

public interface TaskScope {
    CoroutineContext getContext();
}
