/*
 * Routes method-channel calls to MainActivity, choosing one of two method sets by the variant
 * fixed at construction. In variant 0 the call name picks a branch. One-shot getPending calls
 * return a field on the activity and then null it. Media and backup calls send action intents to
 * two foreground services. Audio-effect calls attach, configure or release effects held by the
 * activity, and the soft DSP call writes shared static state in ControlInputs. Any other variant
 * only sets or clears the window's system gesture exclusion rectangles. Every path answers
 * pendingResult exactly once, with success, error or notImplemented.
 */
package app.audiofx;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.media.audiofx.AudioEffect;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.melbetia.nas_os_mobile.AutoBackupForegroundService;
import com.melbetia.nas_os_mobile.MainActivity;
import com.melbetia.nas_os_mobile.MediaPlaybackForegroundService;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kotlin.collections.CollectionsKt;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

import messaging.MethodCall;
import messaging.MethodCallHandler;

import receiver.StatusReceiver;

import results.MethodResult;

import vinyl.ControlInputs;

/**
 * Method channel handler for {@link MainActivity}. Variant 0 serves the app's media, backup,
 * install and pending-intent calls; any other variant serves the gesture exclusion calls.
 */
public final class NativeChannelHandler implements MethodCallHandler {
    /**
     * Chooses the method set: 0 selects the media, backup, install and pending-value calls, and
     * any other value selects the gesture exclusion calls.
     */
    public final int variant;

    /**
     * Activity that every branch reads or changes: its pending fields, audio effects, install
     * receiver and window.
     */
    public final MainActivity activity;

    public NativeChannelHandler(MainActivity mainActivity, int variant) {
        this.variant = variant;
        activity = mainActivity;
    }

    /**
     * Answers the call through pendingResult and returns at once, so no branch can answer twice.
     */
    @Override
    public final void onMethodCall(MethodResult pendingResult, MethodCall call) {
        switch (variant) {
            case 0:
                String method = call.getMethod();
                // Shared scratch value for session ids, flags and counts; starts at 0.
                int value = 0;
                // Dispatch checks the name's hashCode first and then confirms it with equals,
                // because two names can share a hash. A name that matches no case, or matches a
                // hash but not the string, breaks out to pendingResult.notImplemented().
                switch (method.hashCode()) {
                    case -2051394048:
                        if (method.equals("startMediaPlaybackForeground")) {
                            String titleArg = (String) call.argument("title");
                            // A missing title is sent as an empty string, so trim never
                            // receives null.
                            if (titleArg == null) {
                                titleArg = "";
                            }
                            String title = StringsKt.trim(titleArg).toString();
                            // An absent playing flag counts as true, so a start request without it
                            // shows the service as playing.
                            boolean playing = call.argument("playing") != null ? ((Boolean) call.argument("playing")).booleanValue() : true;
                            Intent intent = new Intent(activity, (Class<?>) MediaPlaybackForegroundService.class);
                            intent.setAction("com.melbetia.nas_os_mobile.MEDIA_PLAYBACK_START");
                            intent.putExtra("title", title);
                            intent.putExtra("playing", playing);
                            // Start goes through startForegroundService, so the platform expects
                            // the service to call startForeground soon after. The update and stop
                            // branches use plain startService to deliver their actions.
                            activity.startForegroundService(intent);
                            pendingResult.success(null);
                            return;
                        }
                        break;
                    case -1090446190:
                        if (method.equals("getPendingAutoBackup")) {
                            // success receives the current value before the field is cleared, so
                            // each pending value reaches the caller once and later calls get null
                            // until the activity sets it again.
                            pendingResult.success(activity.autoBackupPending);
                            activity.autoBackupPending = null;
                            return;
                        }
                        break;
                    case -1011230130:
                        if (method.equals("audioFxFindMediaSessionId")) {
                            pendingResult.success(activity.findActiveMediaSessionId());
                            return;
                        }
                        break;
                    case -989012384:
                        if (method.equals("stopMediaPlaybackForeground")) {
                            Intent intent = new Intent(activity, (Class<?>) MediaPlaybackForegroundService.class);
                            intent.setAction("com.melbetia.nas_os_mobile.MEDIA_PLAYBACK_STOP");
                            // Stop is delivered as an action through startService rather than by
                            // calling stopService, so the service handles MEDIA_PLAYBACK_STOP
                            // itself.
                            activity.startService(intent);
                            pendingResult.success(null);
                            return;
                        }
                        break;
                    case -962327178:
                        if (method.equals("getPendingClearCache")) {
                            // Same read-then-reset pattern as the pending fields: only the first
                            // call after ready becomes true returns true, and later calls return
                            // false.
                            pendingResult.success(Boolean.valueOf(activity.ready));
                            activity.ready = false;
                            return;
                        }
                        break;
                    case -905286043:
                        if (method.equals("musicRecordSoftDspConfigure")) {
                            // An absent enabled means false. An absent intensity means 0.0 and an
                            // absent eqScale means 1.0; they go to coerceIn with bounds 0 to 1 and 0
                            // to 1.5. A whole number sent as an Integer would fail the Double
                            // cast.
                            boolean ready = call.argument("enabled") != null ? ((Boolean) call.argument("enabled")).booleanValue() : false;
                            float stepped = RangesKt.coerceIn((float) (call.argument("intensity") != null ? ((Double) call.argument("intensity")).doubleValue() : 0.0d), 0.0f, 1.0f);
                            float region = RangesKt.coerceIn((float) (call.argument("eqScale") != null ? ((Double) call.argument("eqScale")).doubleValue() : 1.0d), 0.0f, 1.5f);
                            if (call.argument("audible") != null) {
                                ((Boolean) call.argument("audible")).booleanValue();
                            }
                            // Publish the new soft DSP settings and bump the configuration version.
                            ControlInputs.enabled = ready;
                            ControlInputs.level = RangesKt.coerceIn(stepped, 0.0f, 1.0f);
                            ControlInputs.eqScale = RangesKt.coerceIn(region, 0.0f, 1.5f);
                            // The counter is bumped only after enabled, level and eqScale are all
                            // written, so the new version matches a complete set of values.
                            ControlInputs.configVersion.incrementAndGet();
                            // Intensity counts only while enabled, and either it or crackle() must
                            // exceed 0.01. For example, enabled with intensity 0.005 and a
                            // crackle() of 0 is inactive.
                            boolean active = (ControlInputs.enabled ? ControlInputs.level : 0.0F) > 0.01f || ControlInputs.crackle() > 0.01f;
                            // compareAndSet logs the "active" line only on a change from inactive
                            // to active. Repeated configure calls while already active do not log
                            // again.
                            if (active && ControlInputs.activeFlag.compareAndSet(false, true)) {
                                Log.i("NasRecordSoftDsp", "active intensity=" + String.format("%.2f", new Object[]{Float.valueOf(ControlInputs.level)}) + " amt=" + String.format("%.2f", new Object[]{Float.valueOf(ControlInputs.crackle())}) + " air=" + String.format("%.2f", new Object[]{Float.valueOf(ControlInputs.warp())}));
                            }
                            // Clearing the flag when inactive re-arms the one-time log, so the
                            // next activation logs once more.
                            if (!active) {
                                ControlInputs.activeFlag.set(false);
                            }
                            // Unlike the activation line, this configuration line is logged on
                            // every call.
                            Log.i("NasRecordSoftDsp", "cfg enabled=" + ready + " intensity=" + String.format("%.2f", new Object[]{Float.valueOf(ControlInputs.level)}) + " eqScale=" + String.format("%.2f", new Object[]{Float.valueOf(ControlInputs.eqScale)}) + " active=" + active);
                            pendingResult.success(null);
                            return;
                        }
                        break;
                    case -789419134:
                        if (method.equals("musicVirtualizerConfigure")) {
                            // Defaults when absent: disabled, strength 1000, mode "studio",
                            // keepEffectsArmed true. Strength is clamped to 0..1000, so 1500
                            // becomes 1000 and -5 becomes 0.
                            boolean enabled = call.argument("enabled") != null ? ((Boolean) call.argument("enabled")).booleanValue() : false;
                            int strength = RangesKt.coerceIn(call.argument("strength") != null ? ((Integer) call.argument("strength")).intValue() : 1000, 0, 1000);
                            String mode = (String) call.argument("mode");
                            // Locale.ROOT keeps lowercasing the same on every device locale, so a
                            // mode such as "STUDIO" always becomes "studio".
                            String lowerCase = (mode == null ? "studio" : mode).toLowerCase(Locale.ROOT);
                            boolean keepArmed = call.argument("keepEffectsArmed") != null ? ((Boolean) call.argument("keepEffectsArmed")).booleanValue() : true;
                            // Reading sessionId sits inside the try, so a failed cast or a failed
                            // attach or configure is reported as virtualizer_cfg_fail rather than
                            // thrown.
                            try {
                                Integer sessionArg = (Integer) call.argument("sessionId");
                                if (sessionArg != null) {
                                    value = sessionArg.intValue();
                                }
                                // Attaches only for a positive sessionId and only when the
                                // virtualizer and both reverbs are all null. For example,
                                // sessionId 42 with a virtualizer already present skips the attach
                                // and only reconfigures. A missing sessionId leaves value at 0, so
                                // nothing is attached.
                                if (value > 0 && activity.virtualizer == null && activity.envReverb == null && activity.presetReverb == null) {
                                    activity.attachSpatial(value);
                                }
                                // Runs whether or not an attach happened, so settings also reach
                                // effects attached earlier.
                                activity.configureSpatial(strength, lowerCase, enabled, keepArmed);
                                pendingResult.success(null);
                                return;
                            } catch (Exception e) {
                                pendingResult.error("virtualizer_cfg_fail", e.getMessage(), null);
                                return;
                            }
                        }
                        break;
                    case -718994723:
                        if (method.equals("updateAutoBackupForeground")) {
                            Object args = call.getArguments();
                            // A negative count from readRemainingCount leaves value at its initial
                            // 0, so the service always receives a count of zero or more.
                            int remaining = MainActivity.readRemainingCount(args);
                            if (remaining >= 0) {
                                value = remaining;
                            }
                            Intent intent = new Intent(activity, (Class<?>) AutoBackupForegroundService.class);
                            intent.setAction("com.melbetia.nas_os_mobile.AUTO_BACKUP_PROGRESS");
                            intent.putExtra("remaining", value);
                            // Progress updates go through plain startService, while the start
                            // branch below uses startForegroundService.
                            activity.startService(intent);
                            pendingResult.success(null);
                            return;
                        }
                        break;
                    case -711865751:
                        if (method.equals("getPendingSearch")) {
                            pendingResult.success(activity.searchPending);
                            activity.searchPending = null;
                            return;
                        }
                        break;
                    case -613654651:
                        if (method.equals("musicRecordTextureSetAudible")) {
                            if (call.argument("audible") != null) {
                                // When audible is absent, value stays 0, which is read as false.
                                value = ((Boolean) call.argument("audible")).booleanValue() ? 1 : 0;
                            }
                            // The gate is refreshed on every call. The field is written and the
                            // change is logged only when the requested state differs from the
                            // current one.
                            if ((activity.audible ? 1 : 0) == value) {
                                activity.updateDynamicsGate();
                            } else {
                                activity.audible = value != 0;
                                activity.updateDynamicsGate();
                                Log.i("NasMusic", "recordNoise audible=" + (value != 0) + " intensity=" + activity.textureIntensity);
                            }
                            pendingResult.success(null);
                            return;
                        }
                        break;
                    case -416122232:
                        if (method.equals("musicRecordLightStack")) {
                            // Returns the stack check as a Boolean, the same check the stack class
                            // call tests first.
                            pendingResult.success(Boolean.valueOf(MainActivity.isLightAudioStack()));
                            return;
                        }
                        break;
                    case -265399908:
                        if (method.equals("audioFxEqualizerConfigure")) {
                            // enabled defaults to false, so a call without it configures the
                            // equalizer as disabled.
                            boolean enabled = call.argument("enabled") != null ? ((Boolean) call.argument("enabled")).booleanValue() : false;
                            Object gains = (List) call.argument("gains");
                            if (gains == null) {
                                // gains falls back to an empty list when the argument is absent.
                                gains = CollectionsKt.emptyList();
                            }
                            // Keep numeric gains and numeric strings; drop anything else.
                            ArrayList arrayList = new ArrayList();
                            // Order is kept but failed entries are removed, so later gains move
                            // down. For example, [1, "2.5", "x", null, 3.0] becomes [1.0, 2.5,
                            // 3.0], and 3.0 moves from index 4 to index 2.
                            for (Object gain : (List) gains) {
                                Double parsed = gain instanceof Number ? Double.valueOf(((Number) gain).doubleValue()) : gain != null ? StringsKt.toDoubleOrNull(gain.toString()) : null;
                                if (parsed != null) {
                                    arrayList.add(parsed);
                                }
                            }
                            try {
                                // configureEqualizer receives only the parsed Doubles. Its
                                // exceptions become equalizer_cfg_fail.
                                activity.configureEqualizer(enabled, arrayList);
                                pendingResult.success(null);
                                return;
                            } catch (Exception e) {
                                pendingResult.error("equalizer_cfg_fail", e.getMessage(), null);
                                return;
                            }
                        }
                        break;
                    case -211643059:
                        if (method.equals("musicRecordModeConfigure")) {
                            boolean enabled = call.argument("enabled") != null ? ((Boolean) call.argument("enabled")).booleanValue() : false;
                            // Strength defaults to 720 when absent and is clamped to 0..1000.
                            int strength = RangesKt.coerceIn(call.argument("strength") != null ? ((Integer) call.argument("strength")).intValue() : 720, 0, 1000);
                            try {
                                Integer sessionArg = (Integer) call.argument("sessionId");
                                if (sessionArg != null) {
                                    value = sessionArg.intValue();
                                }
                                // Attaches record mode only for a positive sessionId when neither
                                // bassBoost nor loudnessEnhancer exists yet. Otherwise the
                                // existing effects are only reconfigured.
                                if (value > 0 && activity.bassBoost == null && activity.loudnessEnhancer == null) {
                                    activity.attachRecordMode(value);
                                }
                                activity.configureRecordMode(strength, enabled);
                                pendingResult.success(null);
                                return;
                            } catch (Exception e) {
                                pendingResult.error("record_mode_cfg_fail", e.getMessage(), null);
                                return;
                            }
                        }
                        break;
                    case -110704650:
                        if (method.equals("startAutoBackupForeground")) {
                            Object args = call.getArguments();
                            // Same count handling as the progress branch: a negative count becomes
                            // 0 in the START intent.
                            int remaining = MainActivity.readRemainingCount(args);
                            if (remaining >= 0) {
                                value = remaining;
                            }
                            Intent intent = new Intent(activity, (Class<?>) AutoBackupForegroundService.class);
                            intent.setAction("com.melbetia.nas_os_mobile.AUTO_BACKUP_START");
                            intent.putExtra("remaining", value);
                            activity.startForegroundService(intent);
                            pendingResult.success(null);
                            return;
                        }
                        break;
                    case 121375529:
                        if (method.equals("musicVirtualizerAttach")) {
                            // Shared by the four attach calls: a missing or non-positive sessionId
                            // is rejected with bad_args before the activity is touched.
                            Integer sessionArg = (Integer) call.argument("sessionId");
                            int sessionId = sessionArg != null ? sessionArg.intValue() : 0;
                            if (sessionId <= 0) {
                                pendingResult.error("bad_args", "sessionId required", null);
                                return;
                            }
                            try {
                                // Exceptions from attachSpatial are returned as virtualizer_fail,
                                // so the caller gets an error instead of a crash.
                                activity.attachSpatial(sessionId);
                                pendingResult.success(null);
                                return;
                            } catch (Exception e) {
                                pendingResult.error("virtualizer_fail", e.getMessage(), null);
                                return;
                            }
                        }
                        break;
                    case 420834127:
                        if (method.equals("audioFxEqualizerAttach")) {
                            Integer sessionArg = (Integer) call.argument("sessionId");
                            int sessionId = sessionArg != null ? sessionArg.intValue() : 0;
                            if (sessionId <= 0) {
                                pendingResult.error("bad_args", "sessionId required", null);
                                return;
                            }
                            try {
                                // Same attach pattern for the equalizer, with failures reported as
                                // equalizer_fail.
                                activity.attachEqualizer(sessionId);
                                pendingResult.success(null);
                                return;
                            } catch (Exception e) {
                                pendingResult.error("equalizer_fail", e.getMessage(), null);
                                return;
                            }
                        }
                        break;
                    case 472908763:
                        if (method.equals("getPendingPair")) {
                            // Read-and-clear on pairPending, so each value is delivered once.
                            pendingResult.success(activity.pairPending);
                            activity.pairPending = null;
                            return;
                        }
                        break;
                    case 472919093:
                        if (method.equals("getPendingPlay")) {
                            // This branch reads and clears sharePending, while getPendingShare
                            // reads and clears sharePendingList. The two fields are separate.
                            pendingResult.success(activity.sharePending);
                            activity.sharePending = null;
                            return;
                        }
                        break;
                    case 529595681:
                        if (method.equals("decodeStillImage")) {
                            // Arguments must be a Map whose "bytes" entry is a byte[]. Any other
                            // shape, or a zero-length array, skips the try and ends in bad_args.
                            Map args = call.getArguments() instanceof Map ? (Map) call.getArguments() : null;
                            Object bytesArg = args != null ? args.get("bytes") : null;
                            byte[] bytes = bytesArg instanceof byte[] ? (byte[]) bytesArg : null;
                            if (bytes != null && bytes.length != 0) {
                                try {
                                    // toPng returns new bytes that are sent back. Input and output
                                    // sizes are logged, and any exception is logged with its stack
                                    // and returned as decode_failed.
                                    byte[] png = MainActivity.toPng(bytes);
                                    Log.i("NasNativeImage", "decodeStillImage ok in=" + bytes.length + " out=" + png.length);
                                    pendingResult.success(png);
                                    return;
                                } catch (Exception e) {
                                    Log.e("NasNativeImage", "decodeStillImage fail: " + e.getMessage(), e);
                                    pendingResult.error("decode_failed", e.getMessage(), null);
                                    return;
                                }
                            }
                            pendingResult.error("bad_args", "bytes required", null);
                            return;
                        }
                        break;
                    case 696921406:
                        if (method.equals("musicRecordModeAttach")) {
                            Integer sessionArg = (Integer) call.argument("sessionId");
                            int sessionId = sessionArg != null ? sessionArg.intValue() : 0;
                            if (sessionId <= 0) {
                                pendingResult.error("bad_args", "sessionId required", null);
                                return;
                            }
                            try {
                                // Record-mode attach, with failures reported as record_mode_fail.
                                activity.attachRecordMode(sessionId);
                                pendingResult.success(null);
                                return;
                            } catch (Exception e) {
                                pendingResult.error("record_mode_fail", e.getMessage(), null);
                                return;
                            }
                        }
                        break;
                    case 815354890:
                        if (method.equals("musicRecordTextureAttach")) {
                            Integer sessionArg = (Integer) call.argument("sessionId");
                            int sessionId = sessionArg != null ? sessionArg.intValue() : 0;
                            if (sessionId <= 0) {
                                pendingResult.error("bad_args", "sessionId required", null);
                                return;
                            }
                            try {
                                // Texture attach, with failures reported as record_texture_fail.
                                activity.attachRecordTexture(sessionId);
                                pendingResult.success(null);
                                return;
                            } catch (Exception e) {
                                pendingResult.error("record_texture_fail", e.getMessage(), null);
                                return;
                            }
                        }
                        break;
                    case 900412033:
                        if (method.equals("installApk")) {
                            String pathArg = (String) call.argument("path");
                            // A null path becomes empty and is rejected with bad_args, as is any
                            // path that trim leaves empty.
                            String path = pathArg != null ? StringsKt.trim(pathArg).toString() : null;
                            if (path == null) {
                                path = "";
                            }
                            if (path.length() == 0) {
                                pendingResult.error("bad_args", "path required", null);
                                return;
                            }
                            try {
                                // Register the install status receiver once, not exported (flag 4).
                                if (activity.installStatusReceiver == null) {
                                    StatusReceiver receiver = new StatusReceiver(activity);
                                    activity.installStatusReceiver = receiver;
                                    ContextCompat.registerReceiver(activity, receiver, new IntentFilter("com.melbetia.nas_os_mobile.INSTALL_STATUS"), ContextCompat.RECEIVER_NOT_EXPORTED);
                                }
                                // Whatever installApk returns is passed straight back as the
                                // success value. Any exception from registration or install
                                // becomes install_fail.
                                pendingResult.success(activity.installApk(path));
                                return;
                            } catch (Exception e) {
                                pendingResult.error("install_fail", e.getMessage(), null);
                                return;
                            }
                        }
                        break;
                    case 1051878911:
                        if (method.equals("canRequestPackageInstalls")) {
                            try {
                                // If the check throws, value stays 0, so the call answers false
                                // rather than failing.
                                value = activity.getPackageManager().canRequestPackageInstalls() ? 1 : 0;
                            } catch (Exception e) {
                            }
                            pendingResult.success(Boolean.valueOf(value != 0));
                            return;
                        }
                        break;
                    case 1141030329:
                        if (method.equals("updateMediaPlaybackForeground")) {
                            // Same title and playing handling as the start branch, but with the
                            // UPDATE action sent through startService.
                            String titleArg = (String) call.argument("title");
                            if (titleArg == null) {
                                titleArg = "";
                            }
                            String title = StringsKt.trim(titleArg).toString();
                            boolean playing = call.argument("playing") != null ? ((Boolean) call.argument("playing")).booleanValue() : true;
                            Intent intent = new Intent(activity, (Class<?>) MediaPlaybackForegroundService.class);
                            intent.setAction("com.melbetia.nas_os_mobile.MEDIA_PLAYBACK_UPDATE");
                            intent.putExtra("title", title);
                            intent.putExtra("playing", playing);
                            activity.startService(intent);
                            pendingResult.success(null);
                            return;
                        }
                        break;
                    case 1233627043:
                        if (method.equals("musicVirtualizerRelease")) {
                            // Release needs no arguments and always reports success. Any failure
                            // handling is left to releaseSpatial.
                            activity.releaseSpatial();
                            pendingResult.success(null);
                            return;
                        }
                        break;
                    case 1272150754:
                        if (method.equals("musicRecordTextureRelease")) {
                            // Releases the record texture and always reports success.
                            activity.releaseRecordTexture();
                            pendingResult.success(null);
                            return;
                        }
                        break;
                    case 1400717335:
                        if (method.equals("getPendingDoc")) {
                            // Read-and-clear on docPending.
                            pendingResult.success(activity.docPending);
                            activity.docPending = null;
                            return;
                        }
                        break;
                    case 1466694550:
                        if (method.equals("stopAutoBackupForeground")) {
                            Intent intent = new Intent(activity, (Class<?>) AutoBackupForegroundService.class);
                            intent.setAction("com.melbetia.nas_os_mobile.AUTO_BACKUP_STOP");
                            // Stop is sent as an action through startService, like the media stop
                            // branch.
                            activity.startService(intent);
                            pendingResult.success(null);
                            return;
                        }
                        break;
                    case 1566083552:
                        if (method.equals("getPendingMemories")) {
                            // Read-and-clear on memoriesPending.
                            pendingResult.success(activity.memoriesPending);
                            activity.memoriesPending = null;
                            return;
                        }
                        break;
                    case 1778241278:
                        if (method.equals("getPendingShare")) {
                            // Read-and-clear on sharePendingList.
                            pendingResult.success(activity.sharePendingList);
                            activity.sharePendingList = null;
                            return;
                        }
                        break;
                    case 1813932870:
                        if (method.equals("musicRecordStackClass")) {
                            // The light-stack check wins, so a light stack returns "light"
                            // whatever the second check gives. Otherwise the second MainActivity
                            // check chooses between "full_peak_safe" and "full".
                            pendingResult.success(MainActivity.isLightAudioStack() ? "light" : MainActivity.isQualcommDevice() ? "full_peak_safe" : "full");
                            return;
                        }
                        break;
                    case 1872128769:
                        if (method.equals("musicRecordTextureConfigure")) {
                            boolean enabled = call.argument("enabled") != null ? ((Boolean) call.argument("enabled")).booleanValue() : false;
                            // Intensity defaults to 0.0 and is clamped to 0..1, so 1.4 becomes
                            // 1.0. Like the soft DSP call, it must arrive as a Double.
                            float intensity = RangesKt.coerceIn((float) (call.argument("intensity") != null ? ((Double) call.argument("intensity")).doubleValue() : 0.0d), 0.0f, 1.0f);
                            try {
                                Integer sessionArg = (Integer) call.argument("sessionId");
                                if (sessionArg != null) {
                                    value = sessionArg.intValue();
                                }
                                // Attaches the texture only for a positive sessionId when neither
                                // noiseTrack nor dynamicsProcessing exists. Otherwise only
                                // configureRecordTexture runs.
                                if (value > 0 && activity.noiseTrack == null && activity.dynamicsProcessing == null) {
                                    activity.attachRecordTexture(value);
                                }
                                activity.configureRecordTexture(intensity, enabled);
                                pendingResult.success(null);
                                return;
                            } catch (Exception e) {
                                pendingResult.error("record_texture_cfg_fail", e.getMessage(), null);
                                return;
                            }
                        }
                        break;
                    case 1895680046:
                        if (method.equals("musicRecordModeRelease")) {
                            // Releases record mode and always reports success.
                            activity.releaseRecordMode();
                            pendingResult.success(null);
                            return;
                        }
                        break;
                    case 1899845658:
                        if (method.equals("getPendingLibrary")) {
                            // Read-and-clear on libraryPending.
                            pendingResult.success(activity.libraryPending);
                            activity.libraryPending = null;
                            return;
                        }
                        break;
                    case 1926908989:
                        if (method.equals("audioFxEqualizerRelease")) {
                            // Disable and release each have their own try, so a failing setEnabled
                            // still lets release run. The field is nulled after both in every
                            // case, and a call with no equalizer still succeeds.
                            try {
                                AudioEffect equalizer = activity.equalizer;
                                if (equalizer != null) {
                                    equalizer.setEnabled(false);
                                }
                            } catch (Exception e) {
                            }
                            try {
                                AudioEffect equalizer = activity.equalizer;
                                if (equalizer != null) {
                                    equalizer.release();
                                }
                            } catch (Exception e) {
                            }
                            activity.equalizer = null;
                            pendingResult.success(null);
                            return;
                        }
                        break;
                    case 1927968995:
                        if (method.equals("openInstallPermissionSettings")) {
                            // Reports true as soon as the settings screen is requested. It does
                            // not say whether permission was granted.
                            activity.openUnknownSourcesSettings();
                            pendingResult.success(Boolean.TRUE);
                            return;
                        }
                        break;
                    case 2093694216:
                        if (method.equals("getDeviceLabel")) {
                            // Prefer the user-set device name, then the Bluetooth name, then manufacturer and model.
                            String label = null;
                            try {
                                // A null result from sanitizeDirName, or any exception while
                                // reading the setting, leaves label null and moves on to the next
                                // source.
                                label = MainActivity.sanitizeDirName(Settings.Global.getString(activity.getContentResolver(), "device_name"));
                            } catch (Exception e) {
                            }
                            if (label == null) {
                                try {
                                    BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                                    // A missing adapter passes null to sanitizeDirName. A null
                                    // result or an exception falls through to the build-properties
                                    // fallback.
                                    label = MainActivity.sanitizeDirName(bluetoothAdapter != null ? bluetoothAdapter.getName() : null);
                                } catch (Exception e) {
                                }
                            }
                            if (label == null) {
                                String rawModel = Build.MODEL;
                                String model = rawModel != null ? StringsKt.trim(rawModel).toString() : null;
                                if (model == null) {
                                    model = "";
                                }
                                String rawManufacturer = Build.MANUFACTURER;
                                String manufacturer = rawManufacturer != null ? StringsKt.trim(rawManufacturer).toString() : null;
                                if (manufacturer == null) {
                                    manufacturer = "";
                                }
                                // With an empty model the label is "Android". If the model already
                                // contains the manufacturer (ignoring case), the model is used
                                // alone: manufacturer "Maker" with model "maker M1" gives "maker
                                // M1". Otherwise the two are joined: "Maker" with "M1" gives
                                // "Maker M1". If sanitizing gives null, the raw trimmed model is
                                // used, never the joined text.
                                if (model.length() <= 0) {
                                    label = "Android";
                                } else if (manufacturer.length() <= 0 || StringsKt.contains(model, manufacturer, true)) {
                                    String candidate = MainActivity.sanitizeDirName(model);
                                    label = candidate != null ? candidate : model;
                                } else {
                                    String candidate = MainActivity.sanitizeDirName(manufacturer + " " + model);
                                    label = candidate != null ? candidate : model;
                                }
                            }
                            pendingResult.success(label);
                            return;
                        }
                        break;
                }
                // Reached only through a break, when the name's hash matched no case or the string
                // check failed.
                pendingResult.notImplemented();
                return;
            default:
                List rectList;
                String gestureMethod = call.getMethod();
                if (gestureMethod.equals("setSystemGestureExclusionRects")) {
                    // Exclusion rects exist only from API 29, so older devices get false and the
                    // view is left alone.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        pendingResult.success(Boolean.FALSE);
                        return;
                    }
                    Object args = call.getArguments();
                    if (args instanceof List) {
                        rectList = (List) args;
                    } else {
                        rectList = null;
                    }
                    // A non-list argument is treated as an empty list. Entries that are not maps are
                    // skipped rather than failing the call.
                    List rects = rectList != null ? rectList : CollectionsKt.emptyList();
                    ArrayList<Rect> exclusionRects = new ArrayList<>();
                    for (Object item : rects) {
                        Map rect = item instanceof Map ? (Map) item : null;
                        if (rect == null) {
                            continue;
                        }
                        // Each map becomes one Rect from its left, top, right and bottom values as
                        // read by readIntValue.
                        exclusionRects.add(new Rect(MainActivity.readIntValue("left", rect), MainActivity.readIntValue("top", rect), MainActivity.readIntValue("right", rect), MainActivity.readIntValue("bottom", rect)));
                    }
                    // The view's exclusion list is replaced as a whole, so rects from an earlier
                    // call are dropped unless sent again. An empty list clears them.
                    activity.getWindow().getDecorView().setSystemGestureExclusionRects(exclusionRects);
                    pendingResult.success(Boolean.TRUE);
                    return;
                }
                // Any other name in this variant goes to pendingResult.notImplemented().
                if (!gestureMethod.equals("clearSystemGestureExclusionRects")) {
                    pendingResult.notImplemented();
                    return;
                }
                // Below API 29 nothing is done, yet the call still reports true, unlike the set
                // call, which reports false there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    activity.getWindow().getDecorView().setSystemGestureExclusionRects(CollectionsKt.emptyList());
                }
                pendingResult.success(Boolean.TRUE);
                return;
        }
    }
}
