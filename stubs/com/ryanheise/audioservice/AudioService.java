// Stand-in for the audio_service plugin's media service: G tells whether its notification is shown, g builds that notification from the current media title and play state.
package com.ryanheise.audioservice;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

public class AudioService extends Service {
    public static final String CHANNEL_ID = "com.ryanheise.audioservice.channel";

    public boolean G;
    public String title = "";
    public boolean playing;

    public Notification g() {
        return new NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play)
            .setContentTitle(title)
            .setOngoing(playing)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .build();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
