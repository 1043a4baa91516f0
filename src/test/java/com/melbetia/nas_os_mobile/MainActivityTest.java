/*
 * Builds MainActivity under Robolectric, checks that its window is drawn edge to edge, then sends
 * calls through the executor held by the activity's delegate as Dart would and checks each reply.
 * Window checks: transparent status and navigation bars, short-edge cutout mode, no enforced
 * navigation-bar contrast.
 */
package com.melbetia.nas_os_mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Color;
import android.view.WindowManager;
import engine.Executor;
import java.util.HashMap;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app starts on the host stand-in and a Dart call reaches its handler and comes back. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startsAndAnswersDart() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(Color.TRANSPARENT, activity.getWindow().getStatusBarColor());
        assertEquals(Color.TRANSPARENT, activity.getWindow().getNavigationBarColor());
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
            activity.getWindow().getAttributes().layoutInDisplayCutoutMode);
        assertFalse(activity.getWindow().isNavigationBarContrastEnforced());

        Executor dart = activity.delegate.engine.runner.executor;
        // A known method on melbetia/native answers success with the result "full", even when the
        // arguments are null.
        assertEquals("success full", outcome(dart.invokeFromDart("melbetia/native", "musicRecordStackClass", null)));
        // An unknown method on a known channel gives notImplemented with a null result, not an
        // error.
        assertEquals("notImplemented null", outcome(dart.invokeFromDart("melbetia/native", "noSuchMethod", new HashMap<>())));
        // A method on a channel with no handler also gives notImplemented, so no exception reaches
        // the test.
        assertEquals("notImplemented null", outcome(dart.invokeFromDart("melbetia/nowhere", "getDeviceLabel", null)));
    }

    /**
     * Joins outcome and result with a space so one assertEquals checks both; a null result prints
     * as "null".
     */
    static String outcome(Executor.Answer answer) {
        return answer.outcome + " " + answer.result;
    }
}
