package app.tasks;

public final class FourthStateContinuation extends t8.c_2 {
    public final KeyedCollector owner;
    public int label;
    public Object result;

    public FourthStateContinuation(KeyedCollector owner, r8.d_2 completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object n(Object obj) {
        this.result = obj;
        // Sets the sign bit of label while keeping its lower bits, then re-enters the owner with
        // this continuation.
        this.label |= Integer.MIN_VALUE;
        return owner.i(null, this);
    }
}
