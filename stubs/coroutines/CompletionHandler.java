// Stand-in for a coroutine library's completion handler: runs its task with the cause the job completed with (null when it succeeded).
package coroutines;

import deserialization.LazyTask;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class CompletionHandler implements Function1<Throwable, Unit> {
    private final LazyTask task;

    public CompletionHandler(LazyTask task) {
        this.task = task;
    }

    @Override
    public Unit invoke(Throwable cause) {
        task.invoke(cause);
        return Unit.INSTANCE;
    }
}
