/*
 * Checks PermissionDelegate's reading roles through a subclass that records what
 * onPermissionsAllowed receives. Strings added with addValue are held until flushPending passes
 * them on as one array. A null annotation set and an unset receiver type each fail with a message
 * naming the parameter or the getter.
 */
package app.permission;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.Context;
import config.PageConfig;
import java.util.ArrayList;
import java.util.List;
import meta.AnnotationSet;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import pages.PermissionPage;
import requests.PermissionRequest;
import views.PermissionView;

/** The delegate's reader roles: strings collected and handed on at flush, annotations and a receiver type required. */
@RunWith(RobolectricTestRunner.class)
public class DelegateReadingTest {
    @Test
    public void handsCollectedStringsOnAndRequiresItsValues() {
        Reader strings = new Reader(0);
        strings.addValue("d1");
        // A non-string value is skipped, so only "d1" and "d2" reach the flushed array.
        strings.addValue(7);
        strings.addValue("d2");
        // Flushing hands the collected strings over in a single onPermissionsAllowed call, in the
        // order they were added.
        strings.flushPending();
        assertArrayEquals(new String[] {"d1", "d2"}, strings.allowed.get(0));

        assertEquals("Argument for @NotNull parameter 'annotations' of "
                + "kotlin/reflect/jvm/internal/impl/descriptors/annotations/AnnotatedImpl.<init> must not be null",
            assertThrows(IllegalArgumentException.class, () -> new Reader((AnnotationSet) null)).getMessage());
        // Without a receiver type set, the getter throws instead of returning null.
        assertEquals("@NotNull method kotlin/reflect/jvm/internal/impl/resolve/scopes/receivers/AbstractReceiverValue.getType must not return null",
            assertThrows(IllegalStateException.class, () -> new Reader().getDelegateType()).getMessage());
    }

    /**
     * Records every array passed to onPermissionsAllowed; the other hooks are empty or return null
     * or false.
     */
    static class Reader extends PermissionDelegate {
        final List<String[]> allowed = new ArrayList<>();

        /**
         * Each constructor goes straight to the matching super constructor, so each reading role
         * can be built in isolation.
         */
        Reader() {}
        Reader(int sign) { super(sign); }
        Reader(AnnotationSet annotations) { super(annotations); }

        @Override public void onPermissionsAllowed(String[] permissions) { allowed.add(permissions); }
        @Override public void handleRequestResult(PermissionRequest request, Context context, int requestCode, boolean isRationale) {}
        @Override public PermissionView createPermissionView(Context context) { return null; }
        @Override public PageConfig getPageConfig() { return null; }
        @Override public boolean needsPermissionPage(Context context) { return false; }
        @Override public PermissionPage createPage(Application context, int foldState) { return null; }
    }
}
