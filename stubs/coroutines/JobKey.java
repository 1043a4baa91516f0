// Stand-in for a coroutine library's job key: looks up the job element of a coroutine context.
package coroutines;

import kotlin.coroutines.CoroutineContext;

public final class JobKey implements CoroutineContext.Key<ParentJob> {
    public static final JobKey INSTANCE = new JobKey();

    private JobKey() {
    }
}
