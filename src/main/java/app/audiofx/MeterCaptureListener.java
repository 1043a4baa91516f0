/*
 * Gathers level statistics from Visualizer waveform captures into holders it shares with the code
 * that created it. Each capture's 8-bit samples are centred and scaled to about -1..1. The
 * capture's mean square is added to sumSq, its largest magnitude can raise peak, and count goes up
 * by one, all under the activity's lock.
 */
package app.audiofx;

import android.media.audiofx.Visualizer;

import runtime.DoubleRef;
import runtime.IntRef;

import com.melbetia.nas_os_mobile.MainActivity;

public final class MeterCaptureListener implements Visualizer.OnDataCaptureListener {
    public final MainActivity activity;
    public final DoubleRef sumSq;
    public final DoubleRef peak;
    public final IntRef count;

    public MeterCaptureListener(final MainActivity activity, final DoubleRef sumSq, final DoubleRef peak, final IntRef count) {
        this.activity = activity;
        this.sumSq = sumSq;
        this.peak = peak;
        this.count = count;
    }

    @Override
    public final void onWaveFormDataCapture(final Visualizer v, final byte[] bytes, final int rate) {
        if (bytes == null || bytes.length == 0) return;
        double ss = 0.0;
        double pk = 0.0;
        for (final byte b : bytes) {
            // For example, byte 0xC0 reads as 192 unsigned, giving (192-128)/128 = 0.5; 0x80 gives
            // 0 and 0x00 gives -1.0.
            final int u = b & 0xFF;
            final double s = (u - 128) / 128.0;
            ss += s * s;
            final double a = Math.abs(s);
            if (a > pk) pk = a;
        }
        final int n = bytes.length;
        // Dividing by n adds one mean square per capture, so sumSq/count is the average across
        // captures; a reader that locks the same activity sees all three updates together.
        synchronized (activity) {
            sumSq.value += ss / n;
            if (pk > peak.value) peak.value = pk;
            ++count.value;
        }
    }

    @Override
    public final void onFftDataCapture(final Visualizer v, final byte[] fft, final int rate) {
    }
}
