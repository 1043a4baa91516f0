/*
 * Drives the playback notification through Dart calls on melbetia/native and checks what
 * MediaPlaybackForegroundService shows. It then taps the notification's buttons and checks the
 * commands that reach Dart on melbetia/automation. Robolectric only records the intents that start
 * the service, so the test hands each one to the same ServiceController with getNextStartedService
 * and startCommand. After the first show, the notification is read back from the
 * NotificationManager under id 4250.
 */
package com.melbetia.nas_os_mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import engine.Executor;
import java.util.HashMap;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

/** The Dart calls drive the playback notification, and its buttons report back to Dart. */
@RunWith(RobolectricTestRunner.class)
public class MediaPlaybackForegroundServiceTest {
    @Test
    public void notificationFollowsDartAndButtonsReportToDart() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Executor dart = activity.delegate.engine.runner.executor;
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        NotificationManager nm = activity.getSystemService(NotificationManager.class);

        HashMap<String, Object> args = new HashMap<>();
        // Padding on purpose: the text checked below is "Song A", so the title reaches the
        // notification trimmed.
        args.put("title", "  Song A  ");
        // The call answers success at once; the service itself starts only when the test delivers
        // the recorded intent.
        assertEquals("success", dart.invokeFromDart("melbetia/native", "startMediaPlaybackForeground", args).outcome);
        ServiceController<MediaPlaybackForegroundService> service =
            Robolectric.buildService(MediaPlaybackForegroundService.class, app.getNextStartedService()).create().startCommand(0, 1);
        Notification shown = shadowOf(service.get()).getLastForegroundNotification();
        // No "playing" key was given, and the first button already shows the label it shows later
        // while playing, so a missing key counts as playing.
        assertEquals("Song A 一時停止", text(shown) + " " + shown.actions[0].title);
        assertEquals("nas_media_playback", shown.getChannelId());
        // The channel must exist before a notification on it can be posted on Android 8 and later.
        assertTrue(nm.getNotificationChannel("nas_media_playback") != null);

        args.put("title", "Song B");
        args.put("playing", false);
        dart.invokeFromDart("melbetia/native", "updateMediaPlaybackForeground", args);
        // The update sends a new start intent to the running service, not a new service.
        service.withIntent(app.getNextStartedService()).startCommand(0, 2);
        shown = shadowOf(nm).getNotification(4250);
        assertEquals("Song B 再生", text(shown) + " " + shown.actions[0].title);

        // Marks the count of messages already sent, so the later checks cover only what the taps
        // send.
        int before = dart.sent.size();
        // A tap on play, then on pause: each reaches Dart and flips the button; the title stays.
        shown = tap(service, shown.actions[0], app, nm);
        assertEquals("Song B 一時停止", text(shown) + " " + shown.actions[0].title);
        shown = tap(service, shown.actions[0], app, nm);
        assertEquals("Song B 再生", text(shown) + " " + shown.actions[0].title);
        // actions[1] is stop: it sends stop, removes notification 4250 and stops the service.
        tap(service, shown.actions[1], app, nm);
        assertEquals("[melbetia/automation mediaCommand {command=play}, melbetia/automation mediaCommand {command=pause}, "
            + "melbetia/automation mediaCommand {command=stop}]", dart.sent.subList(before, dart.sent.size()).toString());
        assertNull(shadowOf(nm).getNotification(4250));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());

        // Without the automation channel a command is dropped.
        MainActivity.channel = null;
        // The toggle intent goes straight to the service with the channel gone; the count staying
        // at before + 3 shows nothing more was sent.
        service.withIntent(new Intent("com.melbetia.nas_os_mobile.MEDIA_PLAYBACK_TOGGLE")).startCommand(0, 9);
        assertEquals(before + 3, dart.sent.size());
    }

    /**
     * Fires the button's PendingIntent, delivers the service intent it records to the controller,
     * and returns the notification re-posted under id 4250 (null once stopped).
     */
    static Notification tap(ServiceController<MediaPlaybackForegroundService> service, Notification.Action button,
                            ShadowApplication app, NotificationManager nm) throws Exception {
        button.actionIntent.send();
        service.withIntent(app.getNextStartedService()).startCommand(0, 3);
        return shadowOf(nm).getNotification(4250);
    }

    static String text(Notification n) {
        // Throws NullPointerException if the notification has no text.
        return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }
}
