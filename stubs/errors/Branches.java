// Stand-in for the when-expression helper that reports a value no branch matched.
package errors;

import kotlin.NoWhenBranchMatchedException;

public final class Branches {
    private Branches() {
    }

    /** Gives the exception that reports the unmatched value; the caller decides whether to throw it. */
    public static NoWhenBranchMatchedException unmatched() {
        return new NoWhenBranchMatchedException();
    }
}
