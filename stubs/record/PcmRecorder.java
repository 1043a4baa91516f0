// Stand-in for the record plugin's AudioRecord recorder: 16-bit PCM streamed to Dart as byte[] chunks, or written to a file (a WAV file for the wav encoder).
package record;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.List;

final class PcmRecorder implements Recorder {
    private static final int WAV_HEADER_SIZE = 44;

    private final RecordConfig config;
    private final RecordStream events;
    private final RecordStream states;
    private AudioRecord audioRecord;
    private RandomAccessFile out;
    private Thread thread;
    private volatile boolean recording;
    private volatile boolean paused;
    private volatile double current = -160.0;
    private volatile double max = -160.0;
    private long dataSize;

    PcmRecorder(RecordConfig config, RecordStream events, RecordStream states) {
        this.config = config;
        this.events = events;
        this.states = states;
    }

    @Override
    public void start() throws Exception {
        int channelMask = config.numChannels == 1 ? AudioFormat.CHANNEL_IN_MONO : AudioFormat.CHANNEL_IN_STEREO;
        int frameSize = config.numChannels == 1 ? 2 : 4;
        // A whole number of frames, as AudioRecord requires.
        int bufferSize = Math.max(AudioRecord.getMinBufferSize(config.sampleRate, channelMask,
                AudioFormat.ENCODING_PCM_16BIT), 4096) / frameSize * frameSize;
        int source = config.echoCancel ? MediaRecorder.AudioSource.VOICE_COMMUNICATION : MediaRecorder.AudioSource.MIC;
        audioRecord = new AudioRecord(source, config.sampleRate, channelMask, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            throw new Exception("Cannot initialize the audio recorder.");
        }
        if (config.device != null) {
            audioRecord.setPreferredDevice(config.device);
        }
        if (config.path != null) {
            out = new RandomAccessFile(config.path, "rw");
            out.setLength(0);
            if ("wav".equals(config.encoder)) {
                out.write(new byte[WAV_HEADER_SIZE]);
            }
        }
        audioRecord.startRecording();
        recording = true;
        states.send(RecorderWrapper.STATE_RECORD);
        final byte[] buffer = new byte[bufferSize];
        thread = new Thread(() -> {
            while (recording) {
                int read = audioRecord.read(buffer, 0, buffer.length);
                if (read > 0 && !paused) {
                    onData(buffer, read);
                }
            }
        }, "record");
        thread.start();
    }

    private void onData(byte[] buffer, int length) {
        int peak = 0;
        for (int i = 0; i + 1 < length; i += 2) {
            int sample = (short) ((buffer[i] & 0xFF) | (buffer[i + 1] << 8));
            peak = Math.max(peak, Math.abs(sample));
        }
        current = peak == 0 ? -160.0 : 20 * Math.log10(peak / 32768.0);
        max = Math.max(max, current);
        if (out == null) {
            events.send(Arrays.copyOf(buffer, length));
            return;
        }
        try {
            out.write(buffer, 0, length);
            dataSize += length;
        } catch (IOException e) {
            recording = false;
        }
    }

    /** Ends the reading thread and the capture, and completes the file. */
    private void finish() {
        recording = false;
        if (thread != null) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            thread = null;
        }
        if (audioRecord != null) {
            if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                audioRecord.stop();
            }
            audioRecord.release();
            audioRecord = null;
        }
        if (out != null) {
            try {
                if ("wav".equals(config.encoder)) {
                    out.seek(0);
                    out.write(wavHeader());
                }
                out.close();
            } catch (IOException e) {
                // The samples written so far stay in the file.
            }
            out = null;
        }
    }

    private byte[] wavHeader() {
        int channels = config.numChannels == 1 ? 1 : 2;
        int byteRate = config.sampleRate * channels * 2;
        java.nio.ByteBuffer header = java.nio.ByteBuffer.allocate(WAV_HEADER_SIZE).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        header.put(new byte[] {'R', 'I', 'F', 'F'}).putInt((int) (36 + dataSize)).put(new byte[] {'W', 'A', 'V', 'E'});
        header.put(new byte[] {'f', 'm', 't', ' '}).putInt(16).putShort((short) 1).putShort((short) channels);
        header.putInt(config.sampleRate).putInt(byteRate).putShort((short) (channels * 2)).putShort((short) 16);
        header.put(new byte[] {'d', 'a', 't', 'a'}).putInt((int) dataSize);
        return header.array();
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
        paused = true;
        states.send(RecorderWrapper.STATE_PAUSE);
    }

    @Override
    public void resume() {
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
        finish();
        states.send(RecorderWrapper.STATE_STOP);
        if (config.path != null) {
            new File(config.path).delete();
        }
    }

    @Override
    public List<Double> getAmplitude() {
        return Arrays.asList(current, max);
    }

    @Override
    public void dispose() {
        finish();
    }
}
