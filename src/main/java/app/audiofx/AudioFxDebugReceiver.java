/*
 * Handles a debug broadcast whose "op" extra picks one audio diagnostic, run against the
 * activity's shared state and its main handler. Level metering opens a Visualizer on a chosen
 * session. It feeds waveform data to a MeterCaptureListener and posts a VisualizerPoller to run
 * after the chosen number of seconds. Microphone recording tries several audio sources in turn and
 * posts a stop task. The bypass ops change flags on the activity and reapply its effect setup,
 * while the remaining ops, including unknown ones, are forwarded through the platform bridge as an
 * "audioFxDebug" method call with a params map.
 */
package app.audiofx;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.media.audiofx.Visualizer;
import android.os.Build;
import android.util.Log;

import app.platform.PlatformBridge;
import app.tasks.MainThreadTask;
import collections.EmptyValues;
import kotlin.collections.MapsKt;
import collections.Sequences;
import lists.IntList;
import logging.LogHelper;
import media.RecorderCompat;
import runtime.DoubleRef;
import equality.EqualityUtils;
import runtime.IntRef;
import text.StringUtil;
import kotlin.Pair;

import com.melbetia.nas_os_mobile.MainActivity;

import java.io.File;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Map;
import kotlin.collections.CollectionsKt;
import kotlin.ranges.RangesKt;

/**
 * Holds the activity whose fields and methods most ops read or change, and the bridge that carries
 * ops that are forwarded rather than handled here.
 */
public final class AudioFxDebugReceiver extends BroadcastReceiver {
    public final MainActivity activity;
    public final PlatformBridge controller;

    public AudioFxDebugReceiver(MainActivity activity, PlatformBridge controller) {
        this.activity = activity;
        this.controller = controller;
    }

    /**
     * Dispatches on the trimmed op, and each branch returns, so only an op that matches none of
     * them reaches the generic forward at the end. Intents with another action, with no op, or
     * with an op that is blank after trimming are ignored before anything is logged.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        if (!EqualityUtils.areEqual(intent == null ? null : intent.getAction(), "com.melbetia.nas_os_mobile.AUDIO_FX_DEBUG")) {
            return;
        }
        String rawOp = intent.getStringExtra("op");
        String op = rawOp == null ? null : StringUtil.trim(rawOp).toString();
        if (op == null) {
            op = "";
        }
        if (op.length() == 0) {
            return;
        }
        Log.i("NasMusic", "audioFxDebug broadcast op=".concat(op));
        MainActivity activity = this.activity;
        if (op.equals("meterRms")) {
            // Clamps the meter duration to 2..30 seconds, with a default of 8; for example,
            // seconds=45 becomes 30 and seconds=1 becomes 2.
            int n = RangesKt.coerceIn(intent.getIntExtra("seconds", 8), 2, 30);
            String clean = intent.getStringExtra("label");
            String label = clean == null ? null : StringUtil.trim(clean).toString();
            if (label == null) {
                label = "";
            }
            if (label.length() == 0) {
                label = "sample";
            }
            // A missing sessionId gives -1, and any negative value, given or defaulted, uses the
            // automatic candidate list below.
            int sess = intent.hasExtra("sessionId") ? intent.getIntExtra("sessionId", -1) : -1;
            // Runs before the new Visualizer is created, so this release can only affect an
            // earlier one.
            activity.releaseVisualizer();
            activity.logEffectParams();
            // Takes the first positive id in the order texture, spatial, record, then falls back
            // to an active-session lookup; for example, texture 0 and spatial 57 give 57. A result
            // of 0 or less adds no music session to the candidates.
            int musicSession = activity.textureSessionId > 0 ? activity.textureSessionId : activity.spatialSessionId > 0 ? activity.spatialSessionId : activity.recordSessionId > 0 ? activity.recordSessionId : activity.findActiveMediaSessionId();
            // Without an explicit session, try the output mix (0) first, then the music session.
            Iterable firstSource = sess >= 0 ? CollectionsKt.listOf(Integer.valueOf(sess)) : Sequences.plus(CollectionsKt.listOf(Integer.valueOf(0)), musicSession > 0 ? CollectionsKt.listOf(Integer.valueOf(musicSession)) : EmptyValues.EMPTY);
            Visualizer vis = null;
            int used = -1;
            // Keeps the first candidate whose Visualizer constructor succeeds, and used records
            // that id for the log and the poller. If every candidate throws, vis stays null and
            // the branch returns early.
            Iterator sessionIterator = firstSource.iterator();
            while (true) {
                if (!sessionIterator.hasNext()) {
                    break;
                }
                int candidate = ((Number) sessionIterator.next()).intValue();
                try {
                    vis = new Visualizer(candidate);
                    used = candidate;
                    break;
                } catch (Exception ex) {
                    Log.w("NasMusic", "recordMeter visualizer fail label=" + label + " session=" + candidate + ": " + ex.getMessage());
                    vis = null;
                }
            }
            if (vis == null) {
                Log.w("NasMusic", "recordMeter fail label=" + label + ": no visualizer");
                return;
            }
            // Held by the activity from here on, so a failed setup below releases it.
            activity.visualizer = vis;
            try {
                // Uses the largest capture size the platform allows, which is the upper bound of
                // the range array.
                int capture = Visualizer.getCaptureSizeRange()[1];
                vis.setCaptureSize(capture);
                // These mutable holders are shared: the capture listener adds to them on each
                // waveform, and the poller receives the same instances.
                DoubleRef sumSq = new DoubleRef();
                DoubleRef peak = new DoubleRef();
                IntRef count = new IntRef();
                // Asks for waveform callbacks only, with the FFT flag false, at half the maximum
                // capture rate the platform reports.
                vis.setDataCaptureListener(new MeterCaptureListener(activity, sumSq, peak, count), Visualizer.getMaxCaptureRate() / 2, true, false);
                vis.setEnabled(true);
                Log.i("NasMusic", "recordMeter start label=" + label + " session=" + used + " musicSession=" + musicSession + " seconds=" + n + " sink=" + (used == 0 ? "output_mix" : "audio_session"));
                // The poller is stored on the activity and posted once after n seconds; for
                // example, seconds=8 gives an 8000 ms delay.
                VisualizerPoller tick = new VisualizerPoller(activity, label, used, count, sumSq, peak);
                activity.visualizerTicker = tick;
                activity.mainHandler.postDelayed(tick, ((long) n) * 1000L);
                return;
            } catch (Exception ex) {
                Log.w("NasMusic", "recordMeter fail label=" + label + ": " + ex.getMessage());
                activity.releaseVisualizer();
                return;
            }
        }
        if (op.equals("effectParamSnap")) {
            activity.logEffectParams();
            return;
        }
        if (op.equals("acousticRec")) {
            // Clamps the recording duration to 3..30 seconds, with a default of 12; a label that
            // is blank after trimming becomes "acoustic".
            int n = RangesKt.coerceIn(intent.getIntExtra("seconds", 12), 3, 30);
            String clean = intent.getStringExtra("label");
            String label = clean == null ? null : StringUtil.trim(clean).toString();
            if (label == null) {
                label = "";
            }
            if (label.length() == 0) {
                label = "acoustic";
            }
            // Runs before any new recorder is made, so the recorder and path fields it deals with
            // still belong to an earlier recording.
            activity.stopAcousticRecording(true);
            activity.logEffectParams();
            File dir = activity.getExternalFilesDir(null);
            // Keep the label from leaving the recordings folder.
            String fileLabel = label.replaceAll("[^A-Za-z0-9_-]", "_");
            // Writes to the app's external files dir, or to the cache dir when that is null, and
            // the millisecond timestamp separates repeated runs with the same label; for example,
            // label "a/b" gives acoustic_a_b_ followed by the time and .m4a.
            File rec = new File(dir != null ? dir : activity.getCacheDir(), "acoustic_" + fileLabel + "_" + System.currentTimeMillis() + ".m4a");
            // Audio sources are tried in list order, and the first one that prepares and starts is
            // used.
            IntList sources = new IntList(10);
            sources.add(Integer.valueOf(9));
            sources.add(Integer.valueOf(1));
            sources.add(Integer.valueOf(6));
            Throwable lastError = null;

            ListIterator it = CollectionsKt.toList(sources).listIterator(0);
            while (true) {
                MediaRecorder recorder = null;
                int source;
                if (!it.hasNext()) {
                    break;
                }
                source = ((Number) it.next()).intValue();
                try {
                    // On Android S and later the recorder is built through a helper that takes the
                    // context; older releases use the no-argument constructor.
                    recorder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? RecorderCompat.newRecorder(activity) : new MediaRecorder();
                    recorder.setAudioSource(source);
                    recorder.setOutputFormat(2);
                    recorder.setAudioEncoder(3);
                    recorder.setAudioSamplingRate(48000);
                    recorder.setAudioEncodingBitRate(192000);
                    recorder.setAudioChannels(1);
                    // Every attempt writes to the same path, which is why a failed attempt deletes
                    // any partial file before the next source is tried.
                    recorder.setOutputFile(rec.getAbsolutePath());
                    recorder.prepare();
                    recorder.start();
                    activity.mediaRecorder = recorder;
                    activity.acousticPath = rec.getAbsolutePath();
                    Log.i("NasMusic", "acousticRec start label=" + label + " seconds=" + n + " source=" + source + " path=" + rec.getAbsolutePath());
                    // The stop task is stored on the activity as well as posted with an n-second
                    // delay.
                    MainThreadTask stop = new MainThreadTask(26, activity);
                    activity.recorderStopper = stop;
                    activity.mainHandler.postDelayed(stop, ((long) n) * 1000L);
                    return;
                } catch (Exception ex) {
                    lastError = ex;
                    Log.w("NasMusic", "acousticRec source=" + source + " fail label=" + label + ": " + ex.getMessage());
                    // Release failures are swallowed, so one broken source cannot stop the loop
                    // from trying the next.
                    try {
                        MediaRecorder existing = recorder;
                        if (existing != null) {
                            existing.release();
                        }
                    } catch (Exception ignored) {
                    }
                    activity.mediaRecorder = null;
                    if (rec.exists()) {
                        rec.delete();
                    }
                }
            }
            // After every source has failed, logs the last exception's message, or "no source"
            // when that message is null.
            String why = lastError == null ? null : lastError.getMessage();
            Log.w("NasMusic", "acousticRec fail label=" + label + ": " + (why == null ? "no source" : why));
            return;
        }
        if (op.equals("dynamicsOn") || op.equals("dynamicsBypass")) {
            // Only the bypass flag changes here; the texture is reconfigured with the current
            // intensity, and true is passed as the second argument only when the intensity exceeds
            // 0.010, so 0.005 passes false.
            boolean useTexture = op.equals("dynamicsOn");
            activity.dynamicsBypass = !useTexture;
            float i = activity.textureIntensity;
            activity.configureRecordTexture(i, i > 0.010f);
            Log.i("NasMusic", "record_dynamics=" + (!useTexture ? "bypass" : "on") + " diag_only=true intensity=" + activity.textureIntensity);
            return;
        }
        if (op.equals("noiseOn") || op.equals("noiseBypass")) {
            // Sets the activity flag and its local copy in one expression, so the log reports "on"
            // only for noiseOn.
            boolean noiseBypass = activity.noiseBypass = !op.equals("noiseOn");
            activity.updateNoisePlayback();
            Log.i("NasMusic", "record_noise=" + (!noiseBypass ? "on" : "bypass") + " diag_only=true intensity=" + activity.textureIntensity + " audible=" + activity.audible);
            return;
        }
        if (op.equals("bassLoudnessOn") || op.equals("bassLoudnessBypass")) {
            // Sets the bypass flag before reconfiguring, then reapplies record mode with the
            // current strength and its existing recordModeOn value.
            boolean bassBypass = activity.bassBypass = op.equals("bassLoudnessBypass");
            boolean enabled = activity.recordModeOn;
            activity.configureRecordMode(activity.bassStrength, enabled);
            Log.i("NasMusic", "record_bass_loudness=" + (!bassBypass ? "on" : "bypass") + " diag_only=true strength=" + activity.bassStrength + " wantEnabled=" + activity.recordModeOn);
            return;
        }
        if (op.equals("eqOn") || op.equals("eqBypass")) {
            boolean eqBypass = op.equals("eqBypass");
            Log.i("NasMusic", "record_eq=" + (!eqBypass ? "on" : "bypass") + " diag_only=true request=dart_reapply");
            op = !eqBypass ? "eqOn" : "eqBypass";
            try {
                Map<String, Object> params = MapsKt.mapOf(new Pair("op", op));
                // Forwards with null as the third argument; an exception thrown here is logged,
                // and the broadcast still ends normally.
                controller.sendMethod("audioFxDebug", params, null);
                return;
            } catch (Exception ex) {
                LogHelper.logFailure("record_eq invoke fail: ", ex.getMessage(), "NasMusic");
                return;
            }
        }
        if (op.equals("seek")) {
            // The ms extra defaults to -1, so a missing or negative value is rejected before
            // anything is forwarded, while 0 is accepted.
            int msVal = intent.getIntExtra("ms", -1);
            if (msVal < 0) {
                Log.w("NasMusic", "audioFxDebug seek missing/invalid ms");
                return;
            }
            Log.i("NasMusic", "audioFxDebug seek request_ms=" + msVal);
            try {
                Map<String, Object> params = MapsKt.mapOf(new Pair("op", "seek"), new Pair("ms", Integer.valueOf(msVal)));
                controller.sendMethod("audioFxDebug", params, null);
                return;
            } catch (Exception ex) {
                LogHelper.logFailure("audioFxDebug seek invoke fail: ", ex.getMessage(), "NasMusic");
                return;
            }
        }
        if (op.equals("playVol")) {
            // NaN is the default, so one check rejects a missing extra as well as values outside
            // 0..1; for example, 1.5 is refused, and 1.0 passes and is sent as a double.
            float vol = intent.getFloatExtra("vol", Float.NaN);
            if (Float.isNaN(vol) || vol < 0.0f || vol > 1.0f) {
                Log.w("NasMusic", "audioFxDebug playVol missing/invalid vol");
                return;
            }
            Log.i("NasMusic", "audioFxDebug playVol=" + vol);
            try {
                Map<String, Object> params = MapsKt.mapOf(new Pair("op", "playVol"), new Pair("vol", Double.valueOf((double) vol)));
                controller.sendMethod("audioFxDebug", params, null);
                return;
            } catch (Exception ex) {
                LogHelper.logFailure("audioFxDebug playVol invoke fail: ", ex.getMessage(), "NasMusic");
                return;
            }
        }
        if (op.equals("recordIntensity")) {
            // Uses the same validation as playVol: a missing or out-of-range value is logged and
            // dropped.
            float val = intent.getFloatExtra("value", Float.NaN);
            if (Float.isNaN(val) || val < 0.0f || val > 1.0f) {
                Log.w("NasMusic", "audioFxDebug recordIntensity missing/invalid value");
                return;
            }
            Log.i("NasMusic", "audioFxDebug recordIntensity=" + val);
            try {
                Map<String, Object> params = MapsKt.mapOf(new Pair("op", "recordIntensity"), new Pair("value", Double.valueOf((double) val)));
                controller.sendMethod("audioFxDebug", params, null);
                return;
            } catch (Exception ex) {
                LogHelper.logFailure("audioFxDebug recordIntensity invoke fail: ", ex.getMessage(), "NasMusic");
                return;
            }
        }
        // Forwards every op not handled above, known or not, with only its name.
        try {
            Map<String, Object> params = MapsKt.mapOf(new Pair("op", op));
            controller.sendMethod("audioFxDebug", params, null);
        } catch (Exception ex) {
            LogHelper.logFailure("audioFxDebug invoke fail: ", ex.getMessage(), "NasMusic");
        }
    }
}
