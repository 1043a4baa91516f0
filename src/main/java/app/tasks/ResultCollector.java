package app.tasks;

/**
 * The end of a collection: each emitted value is handed to a suspending action, which receives
 * the value and this collector's continuation.
 */
public final class ResultCollector implements tb.e_2 {
    public final a9.p_2 action;

    public ResultCollector(a9.p_2 action) {
        this.action = action;
    }

    @Override
    public Object i(Object value, r8.d_2 completion) {
        SecondStateContinuation c = completion instanceof SecondStateContinuation s && (s.label & Integer.MIN_VALUE) != 0 ? s : new SecondStateContinuation(this, completion);
        int label = c.label & Integer.MAX_VALUE;
        c.label = 1;
        com.bumptech.glide.d_2.b0(c.result);
        if (label == 0) {
            Object done = action.h(value, c);
            if (done == s8.a_2.COROUTINE_SUSPENDED) {
                return done;
            }
        }
        return n8.m_2.a;
    }
}
