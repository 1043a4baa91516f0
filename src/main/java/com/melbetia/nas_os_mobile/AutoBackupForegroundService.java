/*
 * Shows and refreshes one ongoing, low-importance notification while a photo and video backup
 * runs; it sends no files itself. onStartCommand routes on the intent action. Stop removes the
 * notification and ends the service, and an unknown action only ends it. Start, progress or no
 * action build the notification from the remaining-count extra and call startForeground under a
 * fixed ID. The channel is created on the first such command and reused after that.
 */
package com.melbetia.nas_os_mobile;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

// 自動バックアップ進行中のフォアグラウンドサービス。
//
// START/PROGRESS/STOP の INTENT アクションと残り件数（remaining）を受け取り、
// 進行状況の通知を表示・更新する。実際のファイル送信はこのサービスでは行わない。
public final class AutoBackupForegroundService extends Service {

    static final String ACTION_START = "com.melbetia.nas_os_mobile.AUTO_BACKUP_START";
    static final String ACTION_PROGRESS = "com.melbetia.nas_os_mobile.AUTO_BACKUP_PROGRESS";
    static final String ACTION_STOP = "com.melbetia.nas_os_mobile.AUTO_BACKUP_STOP";
    /**
     * This extra is read as an int. If it is missing, zero or negative, the notification shows the
     * plain in-progress text.
     */
    static final String EXTRA_REMAINING = "remaining";
    // MediaPlaybackForegroundService（4250）とは別 ID。同時稼働しても通知が衝突しないように分ける。
    private static final int NOTIFICATION_ID = 4242;
    /**
     * The channel is looked up by this ID before it is created, so the ID must stay stable or a
     * second channel would appear.
     */
    private static final String CHANNEL_ID = "nas_auto_backup";

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent gets no action and no count, so it is handled like a start with zero
        // remaining.
        String action = intent != null ? intent.getAction() : null;
        // ACTION_START/ACTION_PROGRESS とアクション無しは通常フローへ。ACTION_STOP は通知除去＋停止、
        // それ以外の想定外アクションは停止するだけ。
        if (action != null) {
            switch (action) {
                case ACTION_START:
                case ACTION_PROGRESS:
                    break;
                case ACTION_STOP:
                    stopForeground(STOP_FOREGROUND_REMOVE);
                    stopSelf();
                    return START_NOT_STICKY;
                default:
                    stopSelf();
                    return START_NOT_STICKY;
            }
        }

        // A missing extra, or a null intent, gives 0.
        int remaining = intent != null ? intent.getIntExtra(EXTRA_REMAINING, 0) : 0;

        NotificationManager nm = getSystemService(NotificationManager.class);
        // A null channel lookup means the channel does not exist yet, so it is created only once.
        // If nm is null the channel step is skipped, but startForeground still runs.
        if (nm != null && nm.getNotificationChannel(CHANNEL_ID) == null) {
            NotificationChannel channel = new NotificationChannel(
                    CHANNEL_ID, "写真・動画バックアップ", NotificationManager.IMPORTANCE_LOW);
            channel.setDescription("NAS への自動バックアップ進行状況");
            channel.setShowBadge(false);
            nm.createNotificationChannel(channel);
        }

        // A tap reopens the app through its launcher intent. Request code 0 with
        // FLAG_UPDATE_CURRENT reuses one PendingIntent on every rebuild.
        PendingIntent launchPi = PendingIntent.getActivity(
                this, 0, getPackageManager().getLaunchIntentForPackage(getPackageName()),
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        String title = "バックアップ中…";
        // Example: remaining 3 gives "バックアップ中（残り約 3 件）", while 0 or a missing extra gives just the
        // title string.
        String text = remaining > 0 ? "バックアップ中（残り約 " + remaining + " 件）" : title;

        // Ongoing and alert-once, so each progress rebuild swaps the text without sounding again.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle("HG NAS")
                .setContentText(text)
                .setSmallIcon(android.R.drawable.stat_sys_upload)
                .setContentIntent(launchPi)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setCategory(NotificationCompat.CATEGORY_PROGRESS)
                .setPriority(NotificationCompat.PRIORITY_LOW);
        Notification notification = builder.build();

        // From Android Q on, the service type is passed. The data-sync type must also be declared
        // for this service in the manifest, or startForeground fails.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
        } else {
            startForeground(NOTIFICATION_ID, notification);
        }

        // ACTION_PROGRESS では通知を再表示して残り件数を反映する。
        if (ACTION_PROGRESS.equals(action) && nm != null) {
            // It uses the same ID as the foreground notification, so it replaces that notification
            // in place instead of adding a second one.
            nm.notify(NOTIFICATION_ID, notification);
        }
        // NOT_STICKY: if the process is killed, the service stays stopped until a caller starts it
        // again.
        return START_NOT_STICKY;
    }
}
