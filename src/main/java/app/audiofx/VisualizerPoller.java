package app.audiofx;

import android.util.Log;

import com.melbetia.nas_os_mobile.MainActivity;

import java.util.Locale;

import runtime.DoubleRef;
import runtime.IntRef;

/**
 * Ends a meterRms measurement: posted on the activity's main handler for the measured seconds, it
 * logs the RMS and peak that MeterCaptureListener gathered, then releases the visualizer.
 */
public final class VisualizerPoller implements Runnable {
    public final MainActivity activity;
    public final String label;
    public final int session;
    public final IntRef count;
    public final DoubleRef sumSq;
    public final DoubleRef peak;

    public VisualizerPoller(MainActivity activity, String label, int session, IntRef count, DoubleRef sumSq,
            DoubleRef peak) {
        this.activity = activity;
        this.label = label;
        this.session = session;
        this.count = count;
        this.sumSq = sumSq;
        this.peak = peak;
    }

    @Override
    public final void run() {
        int frames;
        double meanSquare;
        double maxPeak;
        // The listener adds one mean square per captured waveform under the same lock.
        synchronized (activity) {
            frames = count.value;
            meanSquare = frames > 0 ? sumSq.value / frames : 0.0;
            maxPeak = peak.value;
        }
        double rms = Math.sqrt(meanSquare);
        Log.i("NasMusic", "recordMeter done label=" + label + " session=" + session + " frames=" + frames
            + " rms=" + String.format(Locale.ROOT, "%.4f", rms)
            + " peak=" + String.format(Locale.ROOT, "%.4f", maxPeak));
        activity.releaseVisualizer();
    }
}
