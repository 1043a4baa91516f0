/*
 * Keeps a media-playback foreground notification that shows the current title, with a play/pause
 * button and a stop button. Callers start it with start or update intents that carry title and
 * playing extras. The buttons send pause, play or stop intents back to this same service. Pause,
 * play and toggle forward a command string through InboundServiceDispatcher.report and change the
 * playing field, while start and update overwrite title and playing from the extras. Both paths
 * call createChannel, then buildNotification, then startForeground, so the shown button always
 * follows the playing field.
 */
package com.melbetia.nas_os_mobile;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import dispatch.InboundServiceDispatcher;

import kotlin.text.StringsKt;

// バックグラウンド再生用のフォアグラウンドサービス。
//
// 役割:
//   - 再生タイトルを通知に表示し、通知から再生/一時停止/停止を操作できるようにする。
//   - 通知の操作は INTENT アクションとしてこのサービスへ戻り、コマンド文字列として送り出される。
public final class MediaPlaybackForegroundService extends Service {

    static final String ACTION_START = "com.melbetia.nas_os_mobile.MEDIA_PLAYBACK_START";
    static final String ACTION_UPDATE = "com.melbetia.nas_os_mobile.MEDIA_PLAYBACK_UPDATE";
    static final String ACTION_STOP = "com.melbetia.nas_os_mobile.MEDIA_PLAYBACK_STOP";
    static final String ACTION_PAUSE = "com.melbetia.nas_os_mobile.MEDIA_PLAYBACK_PAUSE";
    static final String ACTION_PLAY = "com.melbetia.nas_os_mobile.MEDIA_PLAYBACK_PLAY";
    static final String ACTION_TOGGLE = "com.melbetia.nas_os_mobile.MEDIA_PLAYBACK_TOGGLE";

    private static final int NOTIFICATION_ID = 4250;
    private static final String CHANNEL_ID = "nas_media_playback";

    /**
     * Keeps the last title shown, so a button press can rebuild the notification without the
     * caller sending the title again.
     */
    public String title = "再生中";
    /**
     * Decides which button is shown. Pause, play and toggle change it here, and start and update
     * replace it from the extra.
     */
    public boolean playing = true;

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Called on every command that shows a notification. It returns early when the manager is
     * unavailable or the channel already exists, so the channel is created at most once.
     */
    public final void createChannel() {
        NotificationManager nm = getSystemService(NotificationManager.class);
        if (nm == null) {
            return;
        }
        if (nm.getNotificationChannel(CHANNEL_ID) != null) {
            return;
        }
        NotificationChannel channel = new NotificationChannel(
                CHANNEL_ID,
                "バックグラウンド再生",
                NotificationManager.IMPORTANCE_LOW
        );
        channel.setDescription("動画・音楽のバックグラウンド再生");
        channel.setShowBadge(false);
        nm.createNotificationChannel(channel);
    }

    /**
     * The parameters shadow the fields, so the caller decides what is shown. Example: playing true
     * gives a pause icon, the text "一時停止" and an ACTION_PAUSE intent; playing false gives play,
     * "再生" and ACTION_PLAY.
     */
    public final Notification buildNotification(String title, boolean playing) {
        PendingIntent launchPi = PendingIntent.getActivity(
                this, 0, getPackageManager().getLaunchIntentForPackage(getPackageName()),
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
        );

        int playPauseIcon = playing
                ? android.R.drawable.ic_media_pause
                : android.R.drawable.ic_media_play;
        String playPauseText = playing ? "一時停止" : "再生";
        String playPauseAction = playing ? ACTION_PAUSE : ACTION_PLAY;

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle("再生中")
                .setContentText(title)
                .setSmallIcon(android.R.drawable.ic_media_play)
                .setContentIntent(launchPi)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setCategory(NotificationCompat.CATEGORY_TRANSPORT)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC);

        // 再生/一時停止ボタン（Action 1）と停止ボタン（Action 2）を通知に登録する。
        // タップ時は対応する INTENT をサービスへ送り返す。
        Intent playPauseIntent = new Intent(this, MediaPlaybackForegroundService.class);
        playPauseIntent.setAction(playPauseAction);
        // Request codes 1 and 2 keep the play/pause and stop PendingIntents apart from each other
        // and from the launch intent, which uses code 0.
        PendingIntent playPausePi = PendingIntent.getService(
                this, 1, playPauseIntent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
        );
        builder.addAction(new NotificationCompat.Action(playPauseIcon, playPauseText, playPausePi));

        Intent stopIntent = new Intent(this, MediaPlaybackForegroundService.class);
        stopIntent.setAction(ACTION_STOP);
        PendingIntent stopPi = PendingIntent.getService(
                this, 2, stopIntent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
        );
        builder.addAction(new NotificationCompat.Action(android.R.drawable.ic_menu_close_clear_cancel, "停止", stopPi));

        return builder.build();
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent has no action, so it follows the start/update path with default title and
        // playing.
        String action = intent == null ? null : intent.getAction();
        if (action != null) {
            switch (action) {
                case ACTION_START:
                case ACTION_UPDATE:
                    break;
                case ACTION_STOP:
                    // The stop command is reported before the notification is removed and the
                    // service ends.
                    InboundServiceDispatcher.report("stop");
                    stopForeground(STOP_FOREGROUND_REMOVE);
                    stopSelf();
                    return START_NOT_STICKY;
                case ACTION_PAUSE:
                case ACTION_PLAY:
                case ACTION_TOGGLE: {
                    // 通知ボタンからの操作。コマンドを送り出し、再生状態を更新して通知を再表示する。
                    String command;
                    // The only actions that reach this block are play, pause and toggle, so the
                    // else branch is reached only by toggle.
                    if (ACTION_PLAY.equals(action)) {
                        command = "play";
                    } else if (ACTION_PAUSE.equals(action)) {
                        command = "pause";
                    } else {
                        command = "toggle";
                    }
                    InboundServiceDispatcher.report(command);
                    // Example: playing true plus ACTION_TOGGLE gives false, so the rebuilt
                    // notification offers the play button and ACTION_PLAY.
                    if (ACTION_PAUSE.equals(action)) {
                        playing = false;
                    }
                    if (ACTION_PLAY.equals(action)) {
                        playing = true;
                    }
                    if (ACTION_TOGGLE.equals(action)) {
                        playing = !playing;
                    }
                    createChannel();
                    Notification notification = buildNotification(title, playing);
                    // Calling startForeground again keeps the service in the foreground with the
                    // new notification. From Q on, it uses the media-playback type.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                        startForeground(NOTIFICATION_ID, notification,
                                android.content.pm.ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
                    } else {
                        startForeground(NOTIFICATION_ID, notification);
                    }
                    NotificationManager nm = getSystemService(NotificationManager.class);
                    if (nm != null) {
                        // Posts under the same ID, so the button change shows in place.
                        nm.notify(NOTIFICATION_ID, notification);
                    }
                    return START_NOT_STICKY;
                }
                default:
                    // 未知のアクションは停止するだけにする。
                    stopSelf();
                    return START_NOT_STICKY;
            }
        }

        // START/UPDATE（またはアクション無し）: 受信したタイトル・再生状態で通知を更新する。
        String requestedTitle = intent != null ? intent.getStringExtra("title") : null;
        String safeTitle = requestedTitle != null
                ? StringsKt.trim((CharSequence) requestedTitle).toString()
                : null;
        if (safeTitle == null) {
            safeTitle = "";
        }
        title = safeTitle.isEmpty() ? "再生中" : safeTitle;
        // A missing playing extra counts as true, so a bare start shows the pause button.
        playing = intent != null ? intent.getBooleanExtra("playing", true) : true;
        createChannel();
        Notification notification = buildNotification(title, playing);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            startForeground(NOTIFICATION_ID, notification,
                    android.content.pm.ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
        } else {
            startForeground(NOTIFICATION_ID, notification);
        }
        // Only update reposts through the manager; start and no action rely on startForeground
        // alone.
        if (ACTION_UPDATE.equals(action)) {
            NotificationManager nm = getSystemService(NotificationManager.class);
            if (nm != null) {
                nm.notify(NOTIFICATION_ID, notification);
            }
        }
        // NOT_STICKY: after process death the service stays down until a caller starts it again.
        return START_NOT_STICKY;
    }
}
