// Stand-in for a media library's util helpers: ms/us conversion keeping the unset time, a frame count's duration, clamping, a handler, zlib inflation of a sample.
package util;

import android.os.Handler;
import android.os.Looper;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;
import media.ByteBuf;

public final class SubtitleUtils {
    /** The "time unset" marker, kept as is by the conversions. */
    public static final long TIME_UNSET = -9223372036854775807L;

    private SubtitleUtils() {
    }

    public static long msToUs(long timeMs) {
        return (timeMs == TIME_UNSET || timeMs == Long.MIN_VALUE) ? timeMs : timeMs * 1000;
    }

    public static long usToMs(long timeUs) {
        return (timeUs == TIME_UNSET || timeUs == Long.MIN_VALUE) ? timeUs : timeUs / 1000;
    }

    public static long framesToDurationUs(long frames, int sampleRate) {
        return frames * 1000000L / sampleRate;
    }

    public static int constrain(int value, int min, int max) {
        return Math.max(min, Math.min(value, max));
    }

    /** A handler on the given looper, else on this thread's looper, else on the main looper. */
    public static Handler createHandler(Looper looper) {
        if (looper == null) {
            looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        }
        return new Handler(looper);
    }

    /**
     * When the unread bytes of input start with a zlib header (0x78), inflates them into output and
     * answers true; otherwise, or when they are not valid zlib data, answers false.
     */
    public static boolean inflate(ByteBuf input, ByteBuf output, Inflater inflater) {
        if (input.bytesLeft() <= 0 || (input.data[input.getPosition()] & 0xFF) != 0x78) {
            return false;
        }
        inflater.reset();
        inflater.setInput(input.data, input.getPosition(), input.bytesLeft());
        byte[] out = output.data.length > 0 ? output.data : new byte[input.bytesLeft() * 2];
        int size = 0;
        try {
            while (!inflater.finished() && !inflater.needsDictionary() && !inflater.needsInput()) {
                if (size == out.length) {
                    out = java.util.Arrays.copyOf(out, out.length * 2);
                }
                size += inflater.inflate(out, size, out.length - size);
            }
        } catch (DataFormatException e) {
            inflater.reset();
            return false;
        }
        boolean finished = inflater.finished();
        inflater.reset();
        if (!finished) {
            return false;
        }
        output.reset(out, size);
        return true;
    }
}
