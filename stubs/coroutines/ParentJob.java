// Stand-in for a coroutine library's job as a context element: runs a handler when it completes.
package coroutines;

import kotlin.coroutines.CoroutineContext;

public interface ParentJob extends CoroutineContext.Element {
    Object invokeOnCompletion(boolean onCancelling, boolean invokeImmediately, CompletionHandler handler);
}
