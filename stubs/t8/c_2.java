// Stand-in for the coroutine continuation base under its short name: resuming runs n (the state machine) and hands its outcome, or its failure, on to the completion unless it suspended again.
package t8;

import kotlin.ResultKt;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

public abstract class c_2 implements r8.d_2 {
    public final r8.d_2 completion;

    public c_2(r8.d_2 completion) {
        this.completion = completion;
    }

    public abstract Object n(Object result);

    @Override
    public void resumeWith(Object result) {
        Object outcome;
        try {
            outcome = n(result);
        } catch (Throwable failure) {
            outcome = ResultKt.createFailure(failure);
        }
        if (outcome != IntrinsicsKt.getCOROUTINE_SUSPENDED() && completion != null) {
            completion.resumeWith(outcome);
        }
    }
}
