/*
 * Drives the recorder through its method channel as the host would. Each call goes through the
 * engine's executor, and the main looper is idled so that posted replies and events land. Answers
 * and sent messages are then read back from the executor's lists. A fake microphone returning a
 * fixed square wave makes the recorded bytes, WAV header fields and amplitudes predictable. The
 * tests cover the create, record, pause, resume, stop, stream and dispose lifecycle, permission
 * requests that reply only after the activity's result, error replies, and input device and
 * encoder listings.
 */
package app.platform;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.MediaFormat;
import com.melbetia.nas_os_mobile.MainActivity;
import engine.Executor;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.LockSupport;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.util.ReflectionHelpers;

/** The recorder (PlatformBridge kind 7) on "melbetia/record", as the start registers it. */
@RunWith(RobolectricTestRunner.class)
public class RecordTest {
    /**
     * Built fresh for each test in start; every channel call reaches it through its engine's
     * executor.
     */
    MainActivity activity;
    Executor dart;

    @Before
    public void start() {
        // The microphone: a square wave at half scale (-6 dBFS), a read every 5 ms.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // The 5 ms pause per read paces capture, so the polling loops below see chunks
                // arrive over time.
                LockSupport.parkNanos(5_000_000L);
                // Each 16-bit little-endian sample has a zero low byte. The high byte alternates
                // between 0x40 and 0xC0, because i steps by 2 and i % 4 is zero on every other
                // sample, giving samples of 16384 and -16384.
                for (int i = 0; i + 1 < size; i += 2) {
                    data[offset + i] = 0;
                    data[offset + i + 1] = (byte) (i % 4 == 0 ? 0x40 : 0xC0);
                }
                return size;
            }
        });
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // This executor records every answer and every message sent to Dart, which the helpers
        // below read.
        dart = activity.delegate.engine.runner.executor;
    }

    /** A call for recorder r1 unless the arguments give another recorderId. */
    Executor.Answer call(String method, Object... keysAndValues) {
        // Copied into a HashMap because Map.of rejects null values, and errorReplies passes
        // recorderId as null.
        HashMap<String, Object> args = new HashMap<>(Map.of("recorderId", "r1"));
        for (int i = 0; i < keysAndValues.length; i += 2) {
            args.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        // Answers are appended in order, so the first new one belongs to this call; if none
        // appears, the reply is still pending.
        int before = dart.answers.size();
        dart.invokeFromDart("melbetia/record", method, args);
        // Replies may be posted to the main looper, and idling runs them before the count is
        // checked.
        ShadowLooper.idleMainLooper();
        return dart.answers.size() > before ? dart.answers.get(before) : null;
    }

    Object result(String method, Object... keysAndValues) {
        Executor.Answer answer = call(method, keysAndValues);
        // The failure text carries the method name and the error message.
        assertEquals(method + " " + answer.message, "success", answer.outcome);
        return answer.result;
    }

    List<Object> events(String channel) {
        // Idles first so that events posted by the recorder have reached the sent list.
        ShadowLooper.idleMainLooper();
        List<Object> events = new ArrayList<>();
        for (Executor.Message m : dart.sent) {
            if (m.channel.equals(channel)) {
                events.add(m.arguments);
            }
        }
        return events;
    }

    @Test
    public void createStartStopDispose() throws Exception {
        assertNull(result("create"));
        // Listening on the states channel before start means each state change is sent; the list
        // checked after stop holds one event each from start, pause, resume and stop, in that
        // order.
        dart.invokeFromDart("melbetia/record/states/r1", "listen", null);
        String path = new File(activity.getCacheDir(), "take.wav").getPath();
        assertNull(result("start", "path", path, "encoder", "wav", "sampleRate", 16000, "numChannels", 1));
        assertEquals(true, result("isRecording"));
        // Half-scale samples give 20 × log10(0.5) ≈ -6.02 dB, so both current and max round to -60
        // in tenths.
        assertEquals("-60 -60", amplitude());
        assertNull(result("pause"));
        assertEquals(true, result("isPaused"));
        assertNull(result("resume"));
        assertEquals(false, result("isPaused"));
        assertEquals(path, result("stop"));
        assertEquals(List.of(1, 0, 1, 2), events("melbetia/record/states/r1"));
        // WAV fields are little-endian: offset 24 holds the sample rate and offset 40 the data
        // size, which must equal the file length minus the 44-byte header. Offset 44 holds the
        // first sample, whose bytes 0x00 and 0x40 read as 16384.
        ByteBuffer wav = ByteBuffer.wrap(Files.readAllBytes(new File(path).toPath())).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFF 16000 " + (wav.capacity() - 44) + " 16384",
            new String(wav.array(), 0, 4, "US-ASCII") + " " + wav.getInt(24) + " " + wav.getInt(40) + " " + wav.getShort(44));
        // Checks that at least one sample was written after the header.
        assertTrue(wav.capacity() > 44);

        // A stream: PCM chunks go to Dart on the events channel while it listens; cancel ends it.
        dart.invokeFromDart("melbetia/record/events/r1", "listen", null);
        assertNull(result("startStream", "encoder", "pcm16bits"));
        // Polls at most 400 times at 5 ms each, about 2 s, until the first chunk arrives.
        for (int i = 0; i < 400 && events("melbetia/record/events/r1").isEmpty(); i++) {
            LockSupport.parkNanos(5_000_000L);
        }
        assertNull(result("cancel"));
        List<Object> chunks = events("melbetia/record/events/r1");
        // The first chunk starts with one positive and one negative sample of the fake square
        // wave.
        assertArrayEquals(new byte[] {0, 0x40, 0, (byte) 0xC0}, java.util.Arrays.copyOf((byte[]) chunks.get(0), 4));
        assertEquals(false, result("isRecording"));

        assertNull(result("dispose"));
        // After dispose, any call for r1 gets this not-created error.
        assertEquals("Recorder has not yet been created or has already been disposed.",
            call("isRecording").message);
    }

    /** The amplitude (current, max) in tenths of a dB once the first samples are read (-160 before). */
    String amplitude() {
        Map<?, ?> amplitude = (Map<?, ?>) result("getAmplitude");
        // Uses the same 2 s polling bound; -160 means nothing has been measured yet.
        for (int i = 0; i < 400 && amplitude.get("max").equals(-160.0); i++) {
            LockSupport.parkNanos(5_000_000L);
            amplitude = (Map<?, ?>) result("getAmplitude");
        }
        // The values are in dB, so multiplying by 10 and rounding gives whole tenths: -6.02
        // becomes -60.
        return Math.round((Double) amplitude.get("current") * 10) + " " + Math.round((Double) amplitude.get("max") * 10);
    }

    /** The system's answer to the pending permission request, as the permission dialog gives it. */
    Executor.Answer answerPermission(int grantResult) {
        // The recorder starts the system permission activity for a result, and the test expects
        // request code 1001.
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1001, asked.requestCode);
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, new Intent()
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[] {Manifest.permission.RECORD_AUDIO})
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] {grantResult}));
        ShadowLooper.idleMainLooper();
        // Once the result is handled, the deferred hasPermission reply is the latest answer.
        return dart.answers.get(dart.answers.size() - 1);
    }

    @Test
    public void permissionIsAskedFromTheActivity() {
        result("create");
        // With request set to false, the current denied state is answered at once and no request
        // is started.
        assertEquals(false, result("hasPermission", "request", false));
        // Asked: the answer waits for the activity's permission result.
        assertNull(call("hasPermission"));
        assertEquals("hasPermission true", answer(answerPermission(PackageManager.PERMISSION_GRANTED)));
        assertNull(call("hasPermission"));
        assertEquals("hasPermission false", answer(answerPermission(PackageManager.PERMISSION_DENIED)));

        // Once the permission is granted at application level, the answer is immediate and true,
        // with no dialog.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        assertEquals(true, result("hasPermission"));
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        assertEquals(false, result("hasPermission", "request", false));
    }

    static String answer(Executor.Answer a) {
        return a.method + " " + a.result;
    }

    @Test
    public void errorReplies() {
        // Calls made before create fail with error code record.
        Executor.Answer before = call("start");
        assertEquals("error record Recorder has not yet been created or has already been disposed.",
            before.outcome + " " + before.code + " " + before.message);
        // A null recorderId is reported as a missing parameter rather than as an unknown recorder.
        Executor.Answer noId = call("create", "recorderId", null);
        assertEquals("error record Call missing mandatory parameter recorderId.",
            noId.outcome + " " + noId.code + " " + noId.message);
        result("create");
        // An unknown method gets the not-implemented reply rather than an error.
        assertEquals("notImplemented", call("nope").outcome);
        // The handler's throw is answered as an error reply, as the Flutter host does.
        Executor.Answer legacy = call("startStream", "useLegacy", true);
        assertEquals("error error Cannot stream audio while using the legacy recorder",
            legacy.outcome + " " + legacy.code + " " + legacy.message);
        // Nothing recorded: no amplitude, stop answers null.
        assertNull(result("getAmplitude"));
        assertNull(result("stop"));
    }

    @Test
    public void listsInputDevicesAndEncoders() {
        // Two inputs are offered, but only the wired headset comes back in the listing below, with
        // id 0.
        shadowOf(activity.getSystemService(AudioManager.class)).setInputDevices(List.of(
            input(AudioDeviceInfo.TYPE_WIRED_HEADSET), input(AudioDeviceInfo.TYPE_TELEPHONY)));
        MediaFormat aac = MediaFormat.createAudioFormat("AUDIO/MP4A-LATM", 44100, 2);
        // Registers one AAC encoder, so aacLc is supported while opus, which has no registered
        // codec, is not.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("aac.encoder").setIsEncoder(true)
            .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(aac).setIsEncoder(true).build()).build());
        result("create");
        List<?> devices = (List<?>) result("listInputDevices");
        assertEquals(1, devices.size());
        assertEquals(Map.of("id", "0", "label", "robolectric (wired headset, )"), devices.get(0));
        assertEquals(true, result("isEncoderSupported", "encoder", "aacLc"));
        assertEquals(false, result("isEncoderSupported", "encoder", "opus"));
        // wav is reported as supported without any registered codec, and an unknown encoder name
        // gives false.
        assertEquals(true, result("isEncoderSupported", "encoder", "wav"));
        assertEquals(false, result("isEncoderSupported", "encoder", "nope"));
    }

    /** An input device (the builder leaves the port's role unset: 1 is a source). */
    static AudioDeviceInfo input(int type) {
        AudioDeviceInfo device = AudioDeviceInfoBuilder.newBuilder().setType(type).build();
        // mPort and mRole are private framework fields, so they are reached through reflection.
        ReflectionHelpers.setField(ReflectionHelpers.getField(device, "mPort"), "mRole", 1);
        return device;
    }
}
