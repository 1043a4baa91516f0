// Stand-in for the audio_service plugin's media service: G tells whether its notification is shown, g builds that notification.
package com.ryanheise.audioservice;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

public class AudioService extends Service {
    public static final String CHANNEL_ID = "com.ryanheise.audioservice.channel";

    public boolean G;

    public Notification g() {
        return new NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.ic_media_play)
            .build();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
