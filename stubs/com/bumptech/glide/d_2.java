// Stand-in for an obfuscated runtime helper class: range clamps and the result failure check, handed on to kotlin stdlib.
package com.bumptech.glide;

import kotlin.ResultKt;
import kotlin.ranges.RangesKt;

public final class d_2 {
    private d_2() {
    }

    /** Clamps an int into [min, max]. */
    public static int i(int value, int min, int max) {
        return RangesKt.coerceIn(value, min, max);
    }

    /** Clamps a float into [min, max]. */
    public static float h(float value, float min, float max) {
        return RangesKt.coerceIn(value, min, max);
    }

    /** Raises a double to at least min. */
    public static double g(double value, double min) {
        return RangesKt.coerceAtLeast(value, min);
    }

    /** Throws the exception a failed result carries; other values pass. */
    public static void b0(Object result) {
        ResultKt.throwOnFailure(result);
    }
}
