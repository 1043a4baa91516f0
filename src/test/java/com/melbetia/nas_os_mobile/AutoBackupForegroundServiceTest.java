/*
 * The Dart calls start, update and stop the backup foreground service through started intents. The
 * test hands each intent to the service itself, with an increasing start id, and then checks the
 * notification. Notification id 4242 is updated in place for each count and removed on stop.
 */
package com.melbetia.nas_os_mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import engine.Executor;
import java.util.HashMap;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

/** The Dart calls drive the backup notification, its text giving the remaining count. */
@RunWith(RobolectricTestRunner.class)
public class AutoBackupForegroundServiceTest {
    @Test
    public void notificationShowsRemainingCount() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Executor dart = activity.delegate.engine.runner.executor;
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        NotificationManager nm = activity.getSystemService(NotificationManager.class);

        HashMap<String, Object> args = new HashMap<>();
        args.put("remaining", 12);
        // The call answers "success" and leaves a started-service intent, which the test picks up
        // to create and start the service.
        assertEquals("success", dart.invokeFromDart("melbetia/native", "startAutoBackupForeground", args).outcome);
        ServiceController<AutoBackupForegroundService> service =
            Robolectric.buildService(AutoBackupForegroundService.class, app.getNextStartedService()).create().startCommand(0, 1);
        Notification shown = shadowOf(service.get()).getLastForegroundNotification();
        // Title and text joined by a space; the text carries the remaining count 12.
        assertEquals("HG NAS バックアップ中（残り約 12 件）", title(shown) + " " + text(shown));
        // The foreground notification is posted on the "nas_auto_backup" channel.
        assertEquals("nas_auto_backup", shown.getChannelId());

        args.put("remaining", 3);
        dart.invokeFromDart("melbetia/native", "updateAutoBackupForeground", args);
        // Each update arrives as a new start of the same running service, with the next start id.
        service.withIntent(app.getNextStartedService()).startCommand(0, 2);
        // The notification with id 4242 now shows the count 3.
        assertEquals("バックアップ中（残り約 3 件）", text(shadowOf(nm).getNotification(4242)));
        args.put("remaining", 0);
        dart.invokeFromDart("melbetia/native", "updateAutoBackupForeground", args);
        service.withIntent(app.getNextStartedService()).startCommand(0, 3);
        // A remaining count of 0 gives a fixed text without a count.
        assertEquals("バックアップ中…", text(shadowOf(nm).getNotification(4242)));

        dart.invokeFromDart("melbetia/native", "stopAutoBackupForeground", null);
        service.withIntent(app.getNextStartedService()).startCommand(0, 4);
        // Stopping removes the notification, and the service stops itself.
        assertNull(shadowOf(nm).getNotification(4242));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    /**
     * Both helpers fail with a NullPointerException if the extra is missing.
     */
    static String title(Notification n) {
        return n.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }

    static String text(Notification n) {
        return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }
}
