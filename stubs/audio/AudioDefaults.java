// Stand-in for a media library's default audio attributes: media usage.
package audio;

import android.media.AudioAttributes;

public final class AudioDefaults {
    public static final AudioAttributes ATTRIBUTES = new AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_MEDIA)
            .build();

    private AudioDefaults() {
    }
}
