// Stand-in for the coroutine singletons under their short name: the suspension marker, handed on to kotlin stdlib's.
package s8;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

public final class a_2 {
    private a_2() {
    }

    public static final Object COROUTINE_SUSPENDED = IntrinsicsKt.getCOROUTINE_SUSPENDED();
}
