// Stand-in for the record plugin's MediaRecorder recorder: encodes to a file with the platform encoder the encoder name picks.
package record;

import android.media.MediaRecorder;

import java.io.File;
import java.util.Arrays;
import java.util.List;

final class LegacyRecorder implements Recorder {
    private final RecordConfig config;
    private final RecordStream states;
    private MediaRecorder mediaRecorder;
    private boolean recording;
    private boolean paused;
    private double max = -160.0;

    LegacyRecorder(RecordConfig config, RecordStream states) {
        this.config = config;
        this.states = states;
    }

    @Override
    public void start() throws Exception {
        int format;
        int encoder;
        switch (config.encoder) {
            case "aacLc":
                format = MediaRecorder.OutputFormat.MPEG_4;
                encoder = MediaRecorder.AudioEncoder.AAC;
                break;
            case "aacEld":
                format = MediaRecorder.OutputFormat.MPEG_4;
                encoder = MediaRecorder.AudioEncoder.AAC_ELD;
                break;
            case "aacHe":
                format = MediaRecorder.OutputFormat.MPEG_4;
                encoder = MediaRecorder.AudioEncoder.HE_AAC;
                break;
            case "amrNb":
                format = MediaRecorder.OutputFormat.THREE_GPP;
                encoder = MediaRecorder.AudioEncoder.AMR_NB;
                break;
            case "amrWb":
                format = MediaRecorder.OutputFormat.AMR_WB;
                encoder = MediaRecorder.AudioEncoder.AMR_WB;
                break;
            case "opus":
                format = MediaRecorder.OutputFormat.OGG;
                encoder = MediaRecorder.AudioEncoder.OPUS;
                break;
            default:
                throw new Exception("The legacy recorder cannot encode " + config.encoder + ".");
        }
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(format);
        mediaRecorder.setAudioEncoder(encoder);
        mediaRecorder.setAudioEncodingBitRate(config.bitRate);
        mediaRecorder.setAudioSamplingRate(config.sampleRate);
        mediaRecorder.setAudioChannels(config.numChannels);
        mediaRecorder.setOutputFile(config.path);
        if (config.device != null) {
            mediaRecorder.setPreferredDevice(config.device);
        }
        mediaRecorder.prepare();
        mediaRecorder.start();
        recording = true;
        states.send(RecorderWrapper.STATE_RECORD);
    }

    private void finish() {
        if (mediaRecorder == null) {
            return;
        }
        try {
            if (recording) {
                mediaRecorder.stop();
            }
        } finally {
            recording = false;
            paused = false;
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }

    @Override
    public boolean isRecording() {
        return recording;
    }

    @Override
    public boolean isPaused() {
        return paused;
    }

    @Override
    public void pause() {
        mediaRecorder.pause();
        paused = true;
        states.send(RecorderWrapper.STATE_PAUSE);
    }

    @Override
    public void resume() {
        mediaRecorder.resume();
        paused = false;
        states.send(RecorderWrapper.STATE_RECORD);
    }

    @Override
    public void stop(StopCallback callback) {
        finish();
        states.send(RecorderWrapper.STATE_STOP);
        callback.onStopped(config.path);
    }

    @Override
    public void cancel() {
        try {
            finish();
        } finally {
            states.send(RecorderWrapper.STATE_STOP);
            new File(config.path).delete();
        }
    }

    /** The peak since the last call, in dBFS, and the highest so far. */
    @Override
    public List<Double> getAmplitude() {
        int amplitude = recording ? mediaRecorder.getMaxAmplitude() : 0;
        double current = amplitude == 0 ? -160.0 : 20 * Math.log10(amplitude / 32768.0);
        max = Math.max(max, current);
        return Arrays.asList(current, max);
    }

    @Override
    public void dispose() {
        finish();
    }
}
