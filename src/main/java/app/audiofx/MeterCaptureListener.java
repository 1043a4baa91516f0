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

    public MeterCaptureListener(final MainActivity a, final DoubleRef s, final DoubleRef p, final IntRef c) {
        this.activity = a;
        this.sumSq = s;
        this.peak = p;
        this.count = c;
    }

    @Override
    public final void onWaveFormDataCapture(final Visualizer v, final byte[] bytes, final int rate) {
        if (bytes == null || bytes.length == 0) return;
        double ss = 0.0;
        double pk = 0.0;
        for (final byte b : bytes) {
            final int u = b & 0xFF;
            final double s = (u - 128) / 128.0;
            ss += s * s;
            final double a = Math.abs(s);
            if (a > pk) pk = a;
        }
        final int n = bytes.length;
        final MainActivity a2 = this.activity;
        final DoubleRef s2 = this.sumSq;
        final DoubleRef p2 = this.peak;
        final IntRef c = this.count;
        synchronized (a2) {
            s2.value += ss / n;
            if (pk > p2.value) p2.value = pk;
            ++c.value;
        }
    }

    @Override
    public final void onFftDataCapture(final Visualizer v, final byte[] fft, final int rate) {
    }
}
