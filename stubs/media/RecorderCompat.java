// Stand-in for the API 31 MediaRecorder constructor helper: a recorder bound to the context.
package media;

import android.content.Context;
import android.media.MediaRecorder;

public final class RecorderCompat {
    private RecorderCompat() {
    }

    public static MediaRecorder newRecorder(Context context) {
        return new MediaRecorder(context);
    }
}
