package com.melbetia.nas_os_mobile;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInstaller;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioPlaybackConfiguration;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.media.audiofx.BassBoost;
import android.media.audiofx.DynamicsProcessing;
import android.media.audiofx.EnvironmentalReverb;
import android.media.audiofx.Equalizer;
import android.media.audiofx.LoudnessEnhancer;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Virtualizer;
import android.media.audiofx.Visualizer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import app.adapter.ServiceAdapter;
import app.audiofx.AudioFxDebugReceiver;
import app.audiofx.ImageHeaderListener;
import app.audiofx.MediaConfigs;
import app.audiofx.NativeChannelHandler;
import app.audiofx.VisualizerPoller;
import app.mesh.NasChannelHandler;
import app.platform.PlatformBridge;
import app.tasks.MainThreadTask;

import bars.SystemBars;

import closing.Closeables;

import collections.EmptyValues;
import collections.Lists;
import kotlin.collections.MapsKt;
import collections.Sequences;

import compat.FontProviderLookup;

import engine.Engine;

import equality.EqualityUtils;

import errors.Failures;

import files.TextFiles;

import format.Formatters;

import host.HostActivity;
import host.InstallerParams;

import intents.PermissionFlags;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import logging.Logs;

import permission.PermissionManager;

import receiver.StatusReceiver;

import result.ResultCallback;

import runner.DartRunner;

import saf.FolderPicker;

import streams.StreamUtils;

import text.Prefixes;
import text.StringUtil;
import text.TextCharsets;

import kotlin.Pair;
import kotlin.ranges.RangesKt;

public final class MainActivity extends HostActivity {
    public static PlatformBridge channel;
    public final double[] eqBandFrequencies = {60.0, 230.0, 910.0, 3600.0, 14000.0};
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public AudioFxDebugReceiver installReceiver;
    public PermissionManager recordPermissions;
    public StatusReceiver installStatusReceiver;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        FontProviderLookup.setFitsSystemWindows(getWindow(), false);
        getWindow().setStatusBarColor(android.graphics.Color.TRANSPARENT);
        getWindow().setNavigationBarColor(android.graphics.Color.TRANSPARENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            SystemBars.configure(getWindow());
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Window w = getWindow();
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            MediaConfigs.allowCutoutInDisplay(lp);
            w.setAttributes(lp);
        }
        // Cold start: no engine is attached yet, so the launch link or share waits for its getPending* call.
        onNewIntent(getIntent());
        super.onCreate(savedInstanceState);
    }

    // The start: registers every handler the Dart side calls, and the audio debug receiver.
    @Override
    public final void configureFlutterEngine(Engine engine) {
        ServiceAdapter messenger = (ServiceAdapter) engine.runner.messenger;
        new PlatformBridge(messenger, "melbetia/native").setEventHandler(new NativeChannelHandler(this, 0));
        new PlatformBridge(messenger, "melbetia/gestures").setEventHandler(new NativeChannelHandler(this, 1));
        vpnBridge = new NasChannelHandler(this);
        new PlatformBridge(messenger, "melbetia/mesh").setEventHandler(vpnBridge);
        vpnBridge.handleDeepLink(getIntent());
        folderPicker = new FolderPicker(this);
        new PlatformBridge(messenger, "melbetia/folder").setEventHandler(folderPicker);
        recordPermissions = new PermissionManager();
        recordPermissions.activity = this;
        new PlatformBridge(messenger, "melbetia/record").setEventHandler(new PlatformBridge(recordPermissions, messenger, this));
        channel = new PlatformBridge(messenger, "melbetia/automation");
        installReceiver = new AudioFxDebugReceiver(this, channel);
        ContextCompat.registerReceiver(this, installReceiver, new IntentFilter("com.melbetia.nas_os_mobile.AUDIO_FX_DEBUG"), ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    // The record handler's permission request is answered here.
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (!recordPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean granted = true;
        if (requestCode == 7102) {
            if (vpnBridge != null) {
                ResultCallback pending = NasChannelHandler.pendingConsent;
                if (pending != null) {
                    NasChannelHandler.pendingConsent = null;
                    if (resultCode != Activity.RESULT_OK) {
                        granted = false;
                    }
                    Log.i("HgMesh", "vpn consent result=" + resultCode + " granted=" + granted);
                    pending.complete(granted);
                    return;
                }
            }
        } else {
            if (folderPicker == null || requestCode != 64257) {
                super.onActivityResult(requestCode, resultCode, data);
                return;
            }
            ResultCallback pendingResult = folderPicker.pendingResult;
            folderPicker.pendingResult = null;
            if (pendingResult != null) {
                if (resultCode == Activity.RESULT_OK && (data != null ? data.getData() : null) != null) {
                    Uri treeUri = data.getData();
                    try {
                        int flags = data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        folderPicker.activity.getContentResolver()
                            .takePersistableUriPermission(
                                treeUri,
                                flags | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } catch (SecurityException e) {
                        Logs.warn("takePersistableUriPermission: ", e.getMessage(), "FolderBackupSaf");
                    }
                    String displayName = folderPicker.displayNameForUri(treeUri.toString());
                    pendingResult.complete(MapsKt.hashMapOf(
                        new Pair("treeUri", treeUri.toString()),
                        new Pair("displayName", displayName)));
                    return;
                }
                pendingResult.complete(null);
            }
        }
    }

    public Equalizer equalizer;
    public Visualizer visualizer;
    public VisualizerPoller visualizerTicker;
    public MediaRecorder mediaRecorder;
    public MainThreadTask recorderStopper;
    public String acousticPath;
    public PresetReverb presetReverb;
    public EnvironmentalReverb envReverb;
    public Virtualizer virtualizer;
    public int spatialSessionId;
    public BassBoost bassBoost;
    public LoudnessEnhancer loudnessEnhancer;
    public int recordSessionId;
    public boolean bassBypass;
    public boolean recordModeOn;
    public int bassStrength;
    public int textureSessionId;
    public boolean dynamicsBypass;
    public boolean noiseBypass;
    public float textureIntensity;
    public AudioTrack noiseTrack;
    public int noiseLoopFrames;
    public DynamicsProcessing dynamicsProcessing;
    public boolean audible;

    public FolderPicker folderPicker;

    public NasChannelHandler vpnBridge;

    public boolean ready;

    public java.util.HashMap pairPending;
    public java.util.HashMap sharePending;
    public java.util.HashMap memoriesPending;
    public java.util.HashMap searchPending;
    public java.util.ArrayList sharePendingList;
    public java.util.HashMap autoBackupPending;
    public java.util.HashMap docPending;
    public java.util.HashMap libraryPending;

    public static byte[] toPng(byte[] bytes) throws IOException {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            Failures.fail("ImageDecoder requires API 28+");
            return null;
        }

        ImageDecoder.Source src =
            ImageDecoder.createSource(ByteBuffer.wrap(bytes));

        Bitmap bitmap =
            ImageDecoder.decodeBitmap(
                src,
                new ImageHeaderListener());

        ByteArrayOutputStream out =
            new ByteArrayOutputStream();

        boolean ok =
            bitmap.compress(
                Bitmap.CompressFormat.PNG,
                100,
                out);

        if (!ok) {
            Failures.fail("PNG compress failed");
            return null;
        }

        byte[] result = out.toByteArray();
        return result;
    }

    public static boolean isQualcommDevice() {
        List<String> raw = Lists.listOf(new String[]{Build.HARDWARE, Build.BOARD, Build.PRODUCT,
            Build.DEVICE, Build.MANUFACTURER});
        ArrayList<String> hints = new ArrayList<>();
        for (String item : raw) {
            String h = item != null
                ? StringUtil.trim(item).toString().toLowerCase(Locale.ROOT)
                : null;
            if (h != null) {
                hints.add(h);
            }
        }

        ArrayList<String> trimmed = new ArrayList<>();
        for (String element : hints) {
            if (element.length() > 0) {
                trimmed.add(element);
            }
        }

        if (trimmed.isEmpty()) {
            return false;
        }

        for (String s : trimmed) {
            if (EqualityUtils.areEqual(s, "qcom")
                || StringUtil.contains(s, "qualcomm", false)
                || StringUtil.contains(s, "qcom", false)
                || EqualityUtils.areEqual(s, "taro")
                || EqualityUtils.areEqual(s, "lahaina")
                || EqualityUtils.areEqual(s, "kona")
                || EqualityUtils.areEqual(s, "kalama")
                || Prefixes.startsWith(s, "msm")
                || s.startsWith("sm8")
                || s.startsWith("sm7")
                || s.startsWith("sm6")) {
                return true;
            }
        }
        return false;
    }

    public static boolean isXiaomiDevice() {
        String mfr = Build.MANUFACTURER != null
            ? StringUtil.trim(Build.MANUFACTURER).toString()
            : null;
        if (mfr == null) {
            mfr = "";
        }

        String brand = Build.BRAND != null ? StringUtil.trim(Build.BRAND).toString() : null;
        if (brand == null) {
            brand = "";
        }

        return mfr.equalsIgnoreCase("Xiaomi")
            || brand.equalsIgnoreCase("Xiaomi")
            || brand.equalsIgnoreCase("Redmi")
            || brand.equalsIgnoreCase("POCO");
    }

    public static boolean isMediaTekDevice() {
        List<String> raw = Lists.listOf(new String[]{Build.HARDWARE, Build.BOARD, Build.PRODUCT,
            Build.DEVICE});
        ArrayList<String> hints = new ArrayList<>();
        for (String item : raw) {
            String h = item != null
                ? StringUtil.trim(item).toString().toLowerCase(Locale.ROOT)
                : null;
            if (h != null) {
                hints.add(h);
            }
        }

        ArrayList<String> trimmed = new ArrayList<>();
        for (String element : hints) {
            if (element.length() > 0) {
                trimmed.add(element);
            }
        }

        if (trimmed.isEmpty()) {
            return false;
        }

        for (String s : trimmed) {
            if (Prefixes.startsWith(s, "mt") || StringUtil.contains(s, "mediatek", false)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isLightAudioStack() {
        return isXiaomiDevice() || isMediaTekDevice();
    }

    public static float noiseVolume(float intensity) {
        float k = RangesKt.coerceIn(intensity, 0.0F, 1.0F);
        if (isLightAudioStack()) {
            k *= 0.55F;
        }
        return 0.012F + 0.028F * k;
    }

    public final void resetDynamicsLimiter() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                DynamicsProcessing dp = this.dynamicsProcessing;
                if (dp != null) {
                    MediaConfigs.resetInputGain(
                        dp);
                }
            } catch (Exception ignored) {
            }
        }
    }

    public static String sanitizeShareName(String raw) {
        String cleaned = raw.replaceAll("[\\\\/:*?\"<>|\\u0000-\\u001F]", "_");
        cleaned = StringUtil.trim(cleaned).toString();
        String safe = StringUtil.take(cleaned, 120);
        return safe.length() == 0 ? ("shared_" + System.currentTimeMillis()) : safe;
    }

    public final boolean consumeShareIntent(Intent intent) {
        if (intent == null) {
            return false;
        }
        String action = intent.getAction();
        if (action == null
            || (!action.equals(Intent.ACTION_SEND)
            && !action.equals(Intent.ACTION_SEND_MULTIPLE))) {
            return false;
        }
        java.util.ArrayList items = new java.util.ArrayList();
        try {
            if (action.equals(Intent.ACTION_SEND)) {
                Uri stream;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    stream = (Uri) PermissionFlags.getStreamExtra(intent);
                } else {
                    Parcelable extra = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                    stream = extra instanceof Uri ? (Uri) extra : null;
                }
                if (stream != null) {
                    java.util.HashMap item = this.copyShareUri(stream, intent.getType());
                    if (item != null) {
                        items.add(item);
                    }
                } else {
                    String shared = intent.getStringExtra(Intent.EXTRA_TEXT);
                    if (shared != null) {
                        shared = StringUtil.trim(shared).toString();
                    }
                    String textBody = shared != null ? shared : "";
                    if (textBody.length() > 0) {
                        java.util.HashMap item = this.writeTextShare(textBody);
                        if (item != null) {
                            items.add(item);
                        }
                    }
                }
            } else if (action.equals(Intent.ACTION_SEND_MULTIPLE)) {
                Iterable list;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    list = PermissionFlags.getStreamListExtra(intent);
                } else {
                    list = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                }
                if (list != null) {
                    for (Uri u : (Iterable<? extends Uri>)list) {
                        java.util.HashMap item = this.copyShareUri(u, intent.getType());
                        if (item != null) {
                            items.add(item);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e("NasShare", "consumeShareIntent fail: " + e.getMessage(), (Throwable)e);
        }
        if (items.isEmpty()) {
            return false;
        } else {
            this.sharePendingList = items;
            return true;
        }
    }

    public final java.util.HashMap copyShareUri(Uri uri, String mime) {
        try {
            // A file-scheme stream may not reach into this app's own storage.
            if ("file".equals(uri.getScheme()) && new File(uri.getPath()).getCanonicalPath().startsWith(this.getDataDir().getCanonicalPath() + File.separator)) {
                return null;
            }
            String name = this.queryDisplayName(uri);
            if (name == null) {
                name = "shared_" + System.currentTimeMillis();
            }
            String safe = sanitizeShareName(name);
            File inbox = new File(this.getCacheDir(), "share_inbox");
            if (!inbox.exists()) {
                inbox.mkdirs();
            }
            File out = uniqueFile(inbox, safe);
            InputStream in = this.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            } else {
                try {
                    FileOutputStream fos = new FileOutputStream(out);
                    try {
                        StreamUtils.copy(in, fos);
                    } catch (Throwable t) {
                        Closeables.closeFinally(fos, t);
                        throw t;
                    }
                    fos.close();
                } catch (Throwable t) {
                    Closeables.closeFinally(in, t);
                    throw t;
                }
                in.close();
                if (out.exists() && out.length() > 0L) {
                    String sourceType = this.getContentResolver().getType(uri);
                    String finalType;
                    if (sourceType == null) {
                        finalType = mime != null ? mime : "application/octet-stream";
                    } else {
                        finalType = sourceType;
                    }

                    return MapsKt.hashMapOf(new Pair("path", out.getAbsolutePath()),
                        new Pair("name", out.getName()),
                        new Pair("mime", finalType));
                } else {
                    out.delete();
                    return null;
                }
            }
        } catch (Exception e) {
            Log.e("NasShare", "copyShareUri fail: " + e.getMessage(), (Throwable)e);
            return null;
        }
    }

    public final String queryDisplayName(Uri uri) {
        Cursor cursor = null;
        try {
            cursor = this.getContentResolver().query(uri, new String[]{"_display_name"}, (String)null,
                (String[])null, (String)null);
        } catch (Exception ignored) {
        }
        if (cursor != null) {
            try {
                String result = null;
                try {
                    if (cursor.moveToFirst()) {
                        int idx = cursor.getColumnIndex("_display_name");
                        if (idx >= 0) {
                            String v = cursor.getString(idx);
                            if (v != null) {
                                v = StringUtil.trim(v).toString();
                            }

                            v = v != null ? v : "";
                            if (v.length() > 0) {
                                result = v;
                            }
                        }
                    }
                } catch (Throwable t) {
                    Closeables.closeFinally(cursor, t);
                    throw t;
                }
                cursor.close();
                if (result != null) {
                    return result;
                }
            } catch (Exception ignored) {
            }
        }

        String last = uri.getLastPathSegment();
        if (last != null) {
            last = StringUtil.substringAfterLast(last, '/', last);
            return !StringUtil.isBlank(last) ? last : null;
        } else {
            return null;
        }
    }

    public final java.util.HashMap writeTextShare(String text) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
            String stamp = sdf.format(new Date());
            File inbox = new File(this.getCacheDir(), "share_inbox");
            if (!inbox.exists()) {
                inbox.mkdirs();
            }
            File out = uniqueFile(inbox, "shared_" + stamp + ".txt");
            Charset charset = TextCharsets.DEFAULT;
            FileOutputStream fos = new FileOutputStream(out);
            try {
                TextFiles.writeText(fos, text, charset);
            } catch (Throwable t) {
                Closeables.closeFinally(fos, t);
                throw t;
            }
            fos.close();
            return MapsKt.hashMapOf(new Pair("path", out.getAbsolutePath()),
                new Pair("name", out.getName()), new Pair("mime", "text/plain"));
        } catch (Exception e) {
            Log.e("NasShare", "writeTextShare fail: " + e.getMessage(), (Throwable)e);
            return null;
        }
    }

    public static File uniqueFile(File dir, String fileName) {
        String name = (new File(fileName)).getName();
        int dot = StringUtil.lastIndexOf(name, '.');
        String base = dot > 0
            ? name.substring(0, dot)
            : name;
        String ext = dot > 0
            ? name.substring(dot)
            : "";
        File candidate = new File(dir, name);

        for (int i = 2; candidate.exists(); ++i) {
            candidate = new File(dir, base + "_" + i + ext);
        }

        return candidate;
    }

    public final boolean parseMemoriesIntent(Intent intent) {
        Uri data = intent.getData();
        if (data != null) {
            String scheme = data.getScheme();
            if (EqualityUtils.areEqual(scheme, "melbetia") && EqualityUtils.areEqual(data.getHost(), "memories")) {
                String album = data.getQueryParameter("album_id");
                if (album != null) {
                    album = StringUtil.trim(album).toString();
                }

                String albumValue = album != null ? album : "";
                if (albumValue.length() == 0) {
                    album = data.getQueryParameter("album");
                    if (album != null) {
                        album = StringUtil.trim(album).toString();
                    }

                    albumValue = album != null ? album : "";
                }

                if (albumValue.length() != 0) {
                    java.util.HashMap params =
                        MapsKt.hashMapOf(new Pair("album_id", albumValue));
                    String theme = data.getQueryParameter("theme");
                    if (theme != null) {
                        String clean = StringUtil.trim(theme).toString();
                        if (clean != null) {
                            String themeValue = clean.length() > 0
                                ? clean
                                : null;
                            if (themeValue != null) {
                                params.put("theme", themeValue);
                            }
                        }
                    }

                    String pacing = data.getQueryParameter("pacing");
                    if (pacing != null) {
                        pacing = StringUtil.trim(pacing).toString();
                        if (pacing != null) {
                            String pacingValue = pacing.length() > 0
                                ? pacing
                                : null;
                            if (pacingValue != null) {
                                params.put("pacing", pacingValue);
                            }
                        }
                    }
                    this.memoriesPending = params;
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public final boolean parseDocIntent(Intent intent) {
        Uri data = intent.getData();
        if (data != null) {
            String scheme = data.getScheme();
            if (EqualityUtils.areEqual(scheme, "melbetia") && EqualityUtils.areEqual(data.getHost(), "doc")) {
                String share = data.getQueryParameter("share");
                if (share != null) {
                    share = StringUtil.trim(share).toString();
                }

                String shareValue = share != null ? share : "";
                String path = data.getQueryParameter("path");
                if (path != null) {
                    path = StringUtil.trim(path).toString();
                }

                String pathValue = path != null ? path : "";
                if (shareValue.length() != 0 && pathValue.length() != 0) {
                    java.util.HashMap params =
                        MapsKt.hashMapOf(new Pair("share", shareValue),
                            new Pair("path", pathValue));
                    String[] keys = new String[]{"action", "text", "ui"};

                    for (String key : Lists.listOf(keys)) {
                        String value = data.getQueryParameter(key);
                        if (value != null) {
                            value = StringUtil.trim(value).toString();
                        }

                        String cleanValue = value != null ? value : "";
                        if (cleanValue.length() > 0) {
                            params.put(key, cleanValue);
                        }
                    }

                    this.docPending = params;
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public final boolean parseLibraryIntent(Intent intent) {
        Uri data = intent.getData();
        if (data != null) {
            String scheme = data.getScheme();
            if (EqualityUtils.areEqual(scheme, "melbetia") && EqualityUtils.areEqual(data.getHost(), "library")) {
                java.util.HashMap params = new java.util.HashMap();
                String[] keys = new String[]{"limit", "media", "q", "share"};

                for (String key : Lists.listOf(keys)) {
                    String value = data.getQueryParameter(key);
                    if (value != null) {
                        value = StringUtil.trim(value).toString();
                    }

                    String cleanValue = value != null ? value : "";
                    if (cleanValue.length() > 0) {
                        params.put(key, cleanValue);
                    }
                }

                if (!params.containsKey("limit")) {
                    params.put("limit", "40");
                }

                if (!params.containsKey("media")) {
                    params.put("media", "all");
                }

                this.libraryPending = params;
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public final boolean parseAutoBackupIntent(Intent intent) {
        Uri data = intent.getData();
        if (data != null) {
            String scheme = data.getScheme();
            if (EqualityUtils.areEqual(scheme, "melbetia") && EqualityUtils.areEqual(data.getHost(), "autobackup")) {
                java.util.HashMap params = new java.util.HashMap();
                String[] keys = new String[]{"enabled", "photo", "video", "background", "network",
                    "share", "folder", "photo_folder", "video_folder", "run"};

                for (String key : Lists.listOf(keys)) {
                    String value = data.getQueryParameter(key);
                    if (value != null) {
                        value = StringUtil.trim(value).toString();
                    }

                    String cleanValue = value != null ? value : "";
                    if (cleanValue.length() > 0) {
                        params.put(key, cleanValue);
                    }
                }

                this.autoBackupPending = params;
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.setIntent(intent);

        if (this.vpnBridge != null && this.vpnBridge.handleDeepLink(intent)) {
            return;
        }

        Uri data = intent.getData();

        if (EqualityUtils.areEqual(data != null ? data.getScheme() : null, "melbetia")
            && EqualityUtils.areEqual(data.getHost(), "clearcache")) {
            Engine holder = this.delegate.engine;
            if (holder == null) {
                this.ready = true;
                return;
            }
            DartRunner binding = holder.runner;
            if (binding == null) {
                return;
            }
            ServiceAdapter adapter = (ServiceAdapter)binding.messenger;
            if (adapter == null) {
                return;
            }
            PlatformBridge ch = new PlatformBridge(
                adapter,
                "melbetia/automation");
            ch.sendMethod("clearCache", null, null);
        } else if (EqualityUtils.areEqual(data != null ? data.getScheme() : null, "melbetia")
            && EqualityUtils.areEqual(data.getHost(), "autobackup")) {
            if (this.parseAutoBackupIntent(intent)) {
                Object pending = this.autoBackupPending;
                if (pending == null) {
                    return;
                }
                Engine holder = this.delegate.engine;
                if (holder != null) {
                    DartRunner binding = holder.runner;
                    if (binding != null) {
                        ServiceAdapter adapter = (ServiceAdapter)binding.messenger;
                        if (adapter != null) {
                            PlatformBridge ch = new PlatformBridge(
                                adapter,
                                "melbetia/automation");
                            ch.sendMethod("autoBackup", pending, null);
                            this.autoBackupPending = null;
                        }
                    }
                }
            }
        } else if (EqualityUtils.areEqual(data != null ? data.getScheme() : null, "melbetia")
            && EqualityUtils.areEqual(data.getHost(), "search")) {
            if (this.parseSearchIntent(intent)) {
                Object pending = this.searchPending;
                if (pending == null) {
                    return;
                }
                Engine holder = this.delegate.engine;
                if (holder != null) {
                    DartRunner binding = holder.runner;
                    if (binding != null) {
                        ServiceAdapter adapter = (ServiceAdapter)binding.messenger;
                        if (adapter != null) {
                            PlatformBridge ch = new PlatformBridge(
                                adapter,
                                "melbetia/automation");
                            ch.sendMethod("runSearch", pending, null);
                            this.searchPending = null;
                        }
                    }
                }
            }
        } else if (EqualityUtils.areEqual(data != null ? data.getScheme() : null, "melbetia")
            && EqualityUtils.areEqual(data.getHost(), "library")) {
            if (this.parseLibraryIntent(intent)) {
                Object pending = this.libraryPending;
                if (pending == null) {
                    return;
                }
                Engine holder = this.delegate.engine;
                if (holder != null) {
                    DartRunner binding = holder.runner;
                    if (binding != null) {
                        ServiceAdapter adapter = (ServiceAdapter)binding.messenger;
                        if (adapter != null) {
                            PlatformBridge ch = new PlatformBridge(
                                adapter,
                                "melbetia/automation");
                            ch.sendMethod("runLibrary", pending, null);
                            this.libraryPending = null;
                        }
                    }
                }
            }
        } else if (EqualityUtils.areEqual(data != null ? data.getScheme() : null, "melbetia")
            && EqualityUtils.areEqual(data.getHost(), "pair")) {
            if (this.parsePairIntent(intent)) {
                Object pending = this.pairPending;
                if (pending == null) {
                    return;
                }
                Engine holder = this.delegate.engine;
                ServiceAdapter adapter = null;
                if (holder != null) {
                    DartRunner binding = holder.runner;
                    if (binding != null) {
                        adapter = (ServiceAdapter)binding.messenger;
                    }
                }

                if (adapter != null) {
                    PlatformBridge ch = new PlatformBridge(
                        adapter,
                        "melbetia/automation");
                    ch.sendMethod("pairNas", pending, null);
                    this.pairPending = null;
                } else {
                    Log.i("NasAutomation", "pair deferred pending=" + pending);
                }
            }
        } else if (EqualityUtils.areEqual(data != null ? data.getScheme() : null, "melbetia")
            && EqualityUtils.areEqual(data.getHost(), "doc")) {
            if (this.parseDocIntent(intent)) {
                Object pending = this.docPending;
                if (pending == null) {
                    return;
                }
                Engine holder = this.delegate.engine;
                DartRunner binding = holder != null ? holder.runner : null;
                ServiceAdapter adapter = binding != null ? (ServiceAdapter)binding.messenger : null;
                if (adapter != null) {
                    PlatformBridge ch = new PlatformBridge(
                        adapter,
                        "melbetia/automation");
                    ch.sendMethod("openDoc", pending, null);
                    Log.i("NasAutomation", "doc delivered pending=" + pending);
                    this.docPending = null;
                } else {
                    Log.i("NasAutomation", "doc deferred pending=" + pending);
                }
            }
        } else if (EqualityUtils.areEqual(data != null ? data.getScheme() : null, "melbetia")
            && EqualityUtils.areEqual(data.getHost(), "memories")) {
            if (this.parseMemoriesIntent(intent)) {
                Object pending = this.memoriesPending;
                if (pending == null) {
                    return;
                }
                Engine holder = this.delegate.engine;
                DartRunner binding = holder != null ? holder.runner : null;
                ServiceAdapter adapter = binding != null
                    ? (ServiceAdapter)binding.messenger
                    : null;
                if (adapter != null) {
                    PlatformBridge ch = new PlatformBridge(
                        adapter,
                        "melbetia/automation");
                    ch.sendMethod("openMemories", pending, null);
                    Log.i("NasAutomation", "memories delivered pending=" + pending);
                    this.memoriesPending = null;
                } else {
                    Log.i("NasAutomation", "memories deferred pending=" + pending);
                }
            }
        } else if (EqualityUtils.areEqual(data != null ? data.getScheme() : null, "melbetia")
            && this.parsePlayIntent(intent)) {
            java.util.HashMap pending = this.sharePending;
            if (pending == null) {
                return;
            }

            Engine holder = this.delegate.engine;
            ServiceAdapter adapter = null;
            if (holder != null) {
                DartRunner binding = holder.runner;
                if (binding != null) {
                    adapter = (ServiceAdapter)binding.messenger;
                }
            }

            if (adapter != null) {
                PlatformBridge ch = new PlatformBridge(
                    adapter,
                    "melbetia/automation");
                ch.sendMethod("playVideo", pending, null);
                Log.i("NasAutomation", "play delivered pending=" + pending);
                this.sharePending = null;
            } else {
                Log.i("NasAutomation", "play deferred pending=" + pending);
            }
        } else if (this.consumeShareIntent(intent)) {
            Object pending = this.sharePendingList;
            if (pending == null) {
                return;
            }
            Engine holder = this.delegate.engine;
            ServiceAdapter adapter = null;
            if (holder != null) {
                DartRunner binding = holder.runner;
                if (binding != null) {
                    adapter = (ServiceAdapter)binding.messenger;
                }
            }

            if (adapter != null) {
                PlatformBridge ch = new PlatformBridge(
                    adapter,
                    "melbetia/automation");
                ch.sendMethod("shareReceived", pending, null);
                Log.i("NasShare", "share delivered count=" + ((ArrayList)pending).size());
                this.sharePendingList = null;
            } else {
                Log.i("NasShare", "share deferred count=" + ((ArrayList)pending).size());
            }
        }
    }

    public final boolean parseSearchIntent(Intent intent) {
        Uri data = intent.getData();

        if (data != null) {
            String scheme = data.getScheme();

            if (EqualityUtils.areEqual(scheme, "melbetia")
                && EqualityUtils.areEqual(data.getHost(), "search")) {
                String query = data.getQueryParameter("q");

                if (query != null) {
                    query = StringUtil.trim(query).toString();
                }

                String qValue = query != null ? query : "";

                if (qValue.length() == 0) {
                    return false;
                } else {
                    java.util.HashMap params =
                        MapsKt.hashMapOf(new Pair("q", qValue));

                    String limit = data.getQueryParameter("limit");

                    if (limit != null) {
                        String clean = StringUtil.trim(limit).toString();
                        if (clean != null) {
                            String limitValue = clean.length() > 0 ? clean : null;
                            if (limitValue != null) {
                                params.put("limit", limitValue);
                            }
                        }
                    }

                    this.searchPending = params;
                    return true;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public final boolean parsePlayIntent(Intent intent) {
        Uri data = intent.getData();
        if (data != null) {
            String scheme = data.getScheme();
            if (EqualityUtils.areEqual(scheme, "melbetia") && EqualityUtils.areEqual(data.getHost(), "play")) {
                String share = data.getQueryParameter("share");
                if (share != null) {
                    share = StringUtil.trim(share).toString();
                }

                String shareValue = share != null ? share : "";
                String path = data.getQueryParameter("path");
                if (path != null) {
                    path = StringUtil.trim(path).toString();
                }

                String pathValue = path != null ? path : "";
                if (shareValue.length() == 0 || pathValue.length() == 0) {
                    return false;
                }

                String quality = data.getQueryParameter("quality");
                if (quality != null) {
                    quality = StringUtil.trim(quality).toString();
                }

                String qualityValue = quality != null ? quality : "";

                String lane = data.getQueryParameter("lane");
                if (lane != null) {
                    lane = StringUtil.trim(lane).toString();
                }

                String laneValue = lane != null ? lane : "";

                String bw = data.getQueryParameter("bandwidth");
                if (bw != null) {
                    bw = StringUtil.trim(bw).toString();
                }

                String bandwidthValue = bw != null ? bw : "";
                java.util.HashMap params =
                    MapsKt.hashMapOf(new Pair("share", shareValue),
                        new Pair("path", pathValue));

                if (qualityValue.length() > 0) {
                    params.put("quality", qualityValue);
                }

                if (laneValue.length() > 0) {
                    params.put("lane", laneValue);
                }

                if (bandwidthValue.length() > 0) {
                    params.put("bandwidth", bandwidthValue);
                }

                this.sharePending = params;
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public final boolean parsePairIntent(Intent intent) {
        Uri data = intent.getData();
        if (data != null) {
            String scheme = data.getScheme();
            if (EqualityUtils.areEqual(scheme, "melbetia") && EqualityUtils.areEqual(data.getHost(), "pair")) {
                String token = data.getQueryParameter("t");
                if (token != null) {
                    token = StringUtil.trim(token).toString();
                }

                String tokenValue = token != null ? token : "";
                if (tokenValue.length() == 0) {
                    token = data.getQueryParameter("token");
                    if (token != null) {
                        token = StringUtil.trim(token).toString();
                    }

                    tokenValue = token != null ? token : "";
                }

                if (tokenValue.length() == 0) {
                    return false;
                } else {
                    java.util.HashMap params =
                        MapsKt.hashMapOf(new Pair("t", tokenValue));
                    String url = data.getQueryParameter("url");
                    if (url != null) {
                        url = StringUtil.trim(url).toString();
                    }

                    String urlValue = url != null ? url : "";
                    if (urlValue.length() > 0) {
                        params.put("url", urlValue);
                    }

                    String away = data.getQueryParameter("away");
                    if (away != null) {
                        away = StringUtil.trim(away).toString();
                    }

                    String awayValue = away != null ? away : "";
                    if (awayValue.length() > 0) {
                        params.put("away", awayValue);
                    }

                    this.pairPending = params;
                    return true;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public final void onDestroy() {
        try {
            AudioFxDebugReceiver r = this.installReceiver;
            if (r != null) {
                this.unregisterReceiver(r);
            }
        } catch (Exception ignored) {
        }
        this.installReceiver = null;
        try {
            StatusReceiver r = this.installStatusReceiver;
            if (r != null) {
                this.unregisterReceiver(r);
            }
        } catch (Exception ignored) {
        }
        this.installStatusReceiver = null;
        super.onDestroy();
    }

    public final HashMap installApk(String apkPath) {
        File apk = new File(apkPath);
        if (apk.exists() && apk.length() >= 1024L) {
            boolean canInstall = false;
            try {
                canInstall = this.getPackageManager().canRequestPackageInstalls();
            } catch (Exception ignored) {
            }

            if (!canInstall) {
                this.openUnknownSourcesSettings();
                return MapsKt.hashMapOf(new Pair("ok", Boolean.FALSE),
                    new Pair("needPermission", Boolean.TRUE),
                    new Pair("message",
                        "提供元不明のアプリのインストールを許可してください。許可後、アプリに戻るとインストールが続きます。"));
            } else {
                try {
                    return this.installViaPackageInstaller(apk);
                } catch (Exception e) {
                    Log.w("NasUpdate", "packageInstaller fail, fallback VIEW: " + e.getMessage());
                    Uri uri = FileProvider.getUriForFile(this,
                        this.getPackageName() + ".fileprovider", apk);
                    Intent install = new Intent("android.intent.action.VIEW");
                    install.setDataAndType(uri, "application/vnd.android.package-archive");
                    install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    android.content.pm.PackageManager pm = this.getPackageManager();
                    List<ResolveInfo> resolvers = pm.queryIntentActivities(install, android.content.pm.PackageManager.MATCH_DEFAULT_ONLY);
                    if (!resolvers.isEmpty()) {
                        Iterator iterator = resolvers.iterator();

                        while (iterator.hasNext()) {
                            ResolveInfo info = (ResolveInfo)iterator.next();
                            this.grantUriPermission(info.activityInfo.packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        }

                        this.startActivity(install);
                        return MapsKt.hashMapOf(new Pair("ok", Boolean.TRUE),
                            new Pair("needPermission", Boolean.FALSE),
                            new Pair("method", "viewIntent"),
                            new Pair("message", "インストーラを開きました"));
                    } else {
                        Failures.fail("パッケージインストーラが見つかりません");
                        return null;
                    }
                }
            }
        } else {
            Failures.fail("APK ファイルがありません");
            return null;
        }
    }

    public final HashMap installViaPackageInstaller(File apk) throws IOException {
        android.content.pm.PackageManager pm = this.getPackageManager();
        PackageInstaller installer = pm.getPackageInstaller();
        PackageInstaller.SessionParams params =
            new PackageInstaller.SessionParams(1);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            InstallerParams.configure(params);
        }

        int sessionId = installer.createSession(params);
        PackageInstaller.Session session = installer.openSession(sessionId);

        try {
            FileInputStream input = new FileInputStream(apk);

            try {
                OutputStream output = session.openWrite("base.apk", 0L, apk.length());
                try {
                    byte[] buf = new byte[262144];

                    int n;
                    while ((n = input.read(buf)) > 0) {
                        output.write(buf, 0, n);
                    }

                    session.fsync(output);
                } catch (Throwable t) {
                    Closeables.closeFinally(output, t);
                    throw t;
                }
                Closeables.closeFinally(output, null);
            } catch (Throwable t) {
                Closeables.closeFinally(input, t);
                throw t;
            }

            input.close();

            Intent callback =
                (new Intent("com.melbetia.nas_os_mobile.INSTALL_STATUS"))
                    .setPackage(this.getPackageName());
            int flags = PendingIntent.FLAG_UPDATE_CURRENT
                | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? PendingIntent.FLAG_MUTABLE
                : 0);
            PendingIntent statusIntent = PendingIntent.getBroadcast(
                this, sessionId, callback, flags);
            session.commit(statusIntent.getIntentSender());
            return MapsKt.hashMapOf(new Pair("ok", Boolean.TRUE),
                new Pair("needPermission", Boolean.FALSE),
                new Pair("method", "packageInstaller"),
                new Pair("message", "インストーラを開きました"));
        } catch (Exception e) {
            try {
                session.abandon();
            } catch (Exception ignored) {
            }

            throw e;
        } finally {
            try {
                session.close();
            } catch (Exception ignored) {
            }

        }
    }

    public final void openUnknownSourcesSettings() {
        Intent intent = new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES",
            Uri.parse("package:" + this.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.startActivity(intent);
    }

    public final void logEffectParams() {
        Boolean dynamicsEnabled = null;
        Float targetGain;
        try {
            LoudnessEnhancer enhancer = this.loudnessEnhancer;
            if (enhancer != null) {
                targetGain = enhancer.getTargetGain();
            } else {
                targetGain = null;
            }
        } catch (Exception e) {
            targetGain = null;
        }
        try {
            DynamicsProcessing processing = this.dynamicsProcessing;
            if (processing != null) {
                dynamicsEnabled = processing.getEnabled();
            }
        } catch (Exception ignored) {
        }
        Log.i("NasMusic",
            "effectParamSnap diag_only=true loudnessTargetGainMb=" + targetGain
                + " loudnessObj=" + (this.loudnessEnhancer != null)
                + " bassLoudnessBypass=" + this.bassBypass
                + " dynamicsEnabled=" + dynamicsEnabled
                + " dynamicsBypass=" + this.dynamicsBypass
                + " dynamicsObj=" + (this.dynamicsProcessing != null)
                + " sessionTexture=" + this.textureSessionId
                + " sessionRecord=" + this.recordSessionId);
    }

    public final void attachRecordMode(int sessionId) {
        this.releaseRecordMode();
        if (sessionId <= 0) {
            Log.w("NasMusic",
                "recordMode attach skipped: bad sessionId=" + sessionId);
            return;
        }

        this.recordSessionId = sessionId;
        if (isXiaomiDevice() || isMediaTekDevice() || isQualcommDevice()) {
            this.bassBoost = null;
            this.loudnessEnhancer = null;
            Log.i("NasMusic",
                "recordBass/Loudness skipped (xiaomi/mtk stack) session="
                    + sessionId);
        } else {
            try {
                this.bassBoost = new BassBoost(0, sessionId);
                Log.i("NasMusic",
                    "recordBass attached session=" + sessionId
                        + " strengthSupported=" + this.bassBoost.getStrengthSupported());
            } catch (Exception e) {
                this.bassBoost = null;
                Logs.warn("recordBass attach fail: ", e.getMessage(), "NasMusic");
            }

            try {
                this.loudnessEnhancer = new LoudnessEnhancer(sessionId);
                Log.i("NasMusic",
                    "recordLoudness attached session=" + sessionId);
            } catch (Exception e) {
                this.loudnessEnhancer = null;
                Logs.warn("recordLoudness attach fail: ", e.getMessage(), "NasMusic");
            }

            if (this.bassBoost != null || this.loudnessEnhancer != null) {
                try {
                    this.configureRecordMode(0, false);
                } catch (Exception e) {
                    Logs.warn("recordMode arm-mute fail: ", e.getMessage(), "NasMusic");
                }
            } else {
                Failures.fail("no record-mode audio effects available on this device");
            }
        }
    }

    public final void configureRecordMode(int strength, boolean enabled) {
        this.recordModeOn = enabled;
        int clamped = RangesKt.coerceIn(strength, 0, 1000);
        this.bassStrength = clamped;
        boolean active = enabled && clamped > 0 && !this.bassBypass;
        float ratio = active ? (float) clamped / 1000.0F : 0.0F;
        String bassState = this.bassBoost == null && this.loudnessEnhancer == null
            ? "absent"
            : (!enabled || clamped <= 0
            ? "idle"
            : (this.bassBypass ? "bypass" : "on"));

        if (this.bassBoost != null) {
            try {
                if (this.bassBoost.getStrengthSupported()) {
                    this.bassBoost.setStrength((short) (!active ? 0
                        : RangesKt.coerceIn((int) (280.0F * ratio) + 380, 0, 750)));
                }

                this.bassBoost.setEnabled(active);
            } catch (Exception e) {
                Logs.warn("recordBass cfg fail: ", e.getMessage(), "NasMusic");
            }
        }

        if (this.loudnessEnhancer != null) {
            try {
                this.loudnessEnhancer.setTargetGain(!active ? 0
                    : RangesKt.coerceIn(
                        (int) (ratio * 120.0F) + 120, 0, 300));
                this.loudnessEnhancer.setEnabled(active);
            } catch (Exception e) {
                Logs.warn("recordLoudness cfg fail: ", e.getMessage(), "NasMusic");
            }
        }

        Log.i("NasMusic",
            "recordMode cfg enabled=" + enabled + " strength=" + clamped
                + " active=" + active + " record_bass_loudness=" + bassState
                + " bass=" + (this.bassBoost != null)
                + " loud=" + (this.loudnessEnhancer != null)
                + " session=" + this.recordSessionId);
    }

    public final void releaseRecordMode() {
        try {
            this.configureRecordMode(0, false);
        } catch (Exception ignored) {
        }

        try {
            if (this.bassBoost != null) this.bassBoost.release();
        } catch (Exception ignored) {
        }

        try {
            if (this.loudnessEnhancer != null) this.loudnessEnhancer.release();
        } catch (Exception ignored) {
        }

        this.bassBoost = null;
        this.loudnessEnhancer = null;
        this.recordSessionId = 0;
        this.bassBypass = false;
        this.recordModeOn = false;
        this.bassStrength = 0;
    }

    public final void releaseRecordTexture() {
        this.releaseVisualizer();
        this.resetDynamicsLimiter();
        try {
            if (this.noiseTrack != null) this.noiseTrack.setVolume(0.0F);
        } catch (Exception ignored) {
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            DynamicsProcessing processing = this.dynamicsProcessing;
            if (processing != null) {
                try {
                    MediaConfigs.resetInputGain(processing);
                    DynamicsProcessing.Limiter limiter = processing.getLimiterByChannelIndex(0);
                    limiter.setEnabled(false);
                    limiter.setRatio(1.0F);
                    limiter.setThreshold(0.0F);
                    limiter.setPostGain(0.0F);
                    processing.setLimiterAllChannelsTo(limiter);
                    for (int i = 0; i < 3; i++) {
                        DynamicsProcessing.MbcBand band = processing.getMbcBandByChannelIndex(0, i);
                        band.setEnabled(false);
                        band.setRatio(1.0F);
                        MediaConfigs.neutralizeMbcBand(band);
                        processing.setMbcBandAllChannelsTo(i, band);
                    }
                } catch (Exception ignored) {
                }
            }
        }
        try {
            if (this.noiseTrack != null) this.noiseTrack.pause();
        } catch (Exception ignored) {
        }
        try {
            if (this.noiseTrack != null) this.noiseTrack.stop();
        } catch (Exception ignored) {
        }
        try {
            if (this.noiseTrack != null) this.noiseTrack.release();
        } catch (Exception ignored) {
        }
        this.noiseTrack = null;
        this.noiseLoopFrames = 0;
        try {
            if (this.dynamicsProcessing != null) this.dynamicsProcessing.setEnabled(false);
        } catch (Exception ignored) {
        }
        try {
            if (this.dynamicsProcessing != null) this.dynamicsProcessing.release();
        } catch (Exception ignored) {
        }
        this.dynamicsProcessing = null;
        Log.i("NasMusic", "recordTexture released sessionWas=" + this.textureSessionId);
        this.textureSessionId = 0;
        this.textureIntensity = 0.0F;
        this.audible = false;
        this.dynamicsBypass = false;
        this.noiseBypass = false;
    }

    public final void stopAcousticRecording(boolean abort) {
        MainThreadTask stopper = this.recorderStopper;
        if (stopper != null) {
            this.mainHandler.removeCallbacks(stopper);
        }
        this.recorderStopper = null;
        String path = this.acousticPath;
        try {
            MediaRecorder recorder = this.mediaRecorder;
            if (recorder != null) {
                try {
                    recorder.stop();
                } catch (Exception ignored) {
                }
                try {
                    recorder.release();
                } catch (Exception ignored) {
                }
            }
        } finally {
            this.mediaRecorder = null;
        }
        if (path != null) {
            File file = new File(path);
            Log.i("NasMusic",
                "acousticRec done abort=" + abort + " path=" + path + " bytes="
                    + (file.exists() ? file.length() : -1L));
        }
        if (abort && path != null) {
            try {
                new File(path).delete();
            } catch (Exception ignored) {
            }
        }
        // A finished recording is kept: the next start's abort must not delete it.
        this.acousticPath = null;
    }

    public final void releaseVisualizer() {
        VisualizerPoller ticker = this.visualizerTicker;
        if (ticker != null) {
            this.mainHandler.removeCallbacks(ticker);
        }
        this.visualizerTicker = null;
        try {
            if (this.visualizer != null) this.visualizer.setEnabled(false);
        } catch (Exception ignored) {
        }
        try {
            if (this.visualizer != null) this.visualizer.release();
        } catch (Exception ignored) {
        }
        this.visualizer = null;
    }

    public final void updateNoisePlayback() {
        AudioTrack track = this.noiseTrack;
        if (track != null) {
            float intensity = this.textureIntensity;
            if (intensity > 0.01F && this.audible && !this.noiseBypass) {
                float volume = noiseVolume(intensity);
                try {
                    track.setVolume(volume);
                } catch (Exception e) {
                    Logs.warn("recordNoise vol fail: ", e.getMessage(), "NasMusic");
                }
                try {
                    int playState = track.getPlayState();
                    if (playState == AudioTrack.PLAYSTATE_STOPPED) {
                        try {
                            track.reloadStaticData();
                        } catch (Exception ignored) {
                        }
                        try {
                            int frames = this.noiseLoopFrames;
                            if (frames > 0) {
                                track.setLoopPoints(0, frames, -1);
                            }
                        } catch (Exception ignored) {
                        }
                        try {
                            track.setPlaybackHeadPosition(0);
                        } catch (Exception ignored) {
                        }
                    }
                    if (playState != AudioTrack.PLAYSTATE_PLAYING) {
                        track.play();
                    }
                } catch (Exception e) {
                    Logs.warn("recordNoise play fail: ", e.getMessage(), "NasMusic");
                }
            } else {
                try {
                    track.setVolume(0.0F);
                } catch (Exception ignored) {
                }
                try {
                    if (track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                        track.pause();
                    }
                } catch (Exception e) {
                    Logs.warn("recordNoise pause fail: ", e.getMessage(), "NasMusic");
                }
                try {
                    if (track.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) {
                        track.stop();
                    }
                } catch (Exception e) {
                    Logs.warn("recordNoise stop fail: ", e.getMessage(), "NasMusic");
                }
            }
        }
    }

    public final void updateDynamicsGate() {
        float intensity = this.textureIntensity;
        boolean enable = true;
        boolean wanted = intensity > 0.01F && this.audible;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            DynamicsProcessing processing = this.dynamicsProcessing;
            if (processing != null) {
                try {
                    if (!wanted || this.dynamicsBypass) {
                        enable = false;
                    }
                    if (!enable) {
                        try {
                            MediaConfigs.resetInputGain(processing);
                        } catch (Exception ignored) {
                        }
                        try {
                            DynamicsProcessing.Limiter limiter = processing.getLimiterByChannelIndex(0);
                            limiter.setEnabled(false);
                            limiter.setRatio(1.0F);
                            limiter.setThreshold(0.0F);
                            limiter.setPostGain(0.0F);
                            processing.setLimiterAllChannelsTo(limiter);
                            for (int i = 0; i < 3; i++) {
                                DynamicsProcessing.MbcBand band = processing.getMbcBandByChannelIndex(0, i);
                                band.setEnabled(false);
                                band.setRatio(1.0F);
                                MediaConfigs.neutralizeMbcBand(band);
                                processing.setMbcBandAllChannelsTo(i, band);
                            }
                        } catch (Exception ignored) {
                        }
                    }
                    processing.setEnabled(enable);
                } catch (Exception e) {
                    Logs.warn("recordDynamics gate fail: ", e.getMessage(), "NasMusic");
                }
            }
        }
        this.updateNoisePlayback();
    }

    public final void attachRecordTexture(int sessionId) {
        this.releaseRecordTexture();
        if (sessionId <= 0) {
            Log.w("NasMusic", "recordTexture attach skipped: bad sessionId=" + sessionId);
            return;
        }
        this.textureSessionId = sessionId;
        if (isLightAudioStack()) {
            this.dynamicsProcessing = null;
            this.noiseTrack = null;
            this.noiseLoopFrames = 0;
            Log.i("NasMusic", "recordTexture skipped (xiaomi/mtk light stack) session=" + sessionId);
            this.configureRecordTexture(0.0F, false);
            return;
        }
        boolean qualcomm = isQualcommDevice();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && !qualcomm) {
            try {
                MediaConfigs.beginDynamicsConfig();
                DynamicsProcessing.Config config = MediaConfigs.dynamicsConfigBuilder().build();
                MediaConfigs.endDynamicsConfig();
                this.dynamicsProcessing = MediaConfigs.newDynamicsProcessing(sessionId, config);
                Log.i("NasMusic", "recordDynamics attached session=" + sessionId);
            } catch (Exception e) {
                this.dynamicsProcessing = null;
                Logs.warn("recordDynamics attach fail: ", e.getMessage(), "NasMusic");
            }
        } else if (qualcomm) {
            this.dynamicsProcessing = null;
            Log.i("NasMusic", "recordDynamics skipped (qcom peak-safe / EffectDP vol) session=" + sessionId);
        }
        try {
            // Two seconds of soft filtered noise with rare clicks, looped silently until enabled.
            short[] samples = new short[88200];
            float level = 0.0F;
            for (int i = 0; i < 88200; i++) {
                level = (((float) Math.random() * 2.0F - 1.0F) * 0.02F + level) / 1.02F;
                samples[i] = (short) (int) (RangesKt.coerceIn(0.38F * level
                    + (Math.random() < 0.00035 ? ((float) Math.random() * 2.0F - 1.0F) * 0.55F : 0.0F), -1.0F, 1.0F)
                    * 22000.0F);
            }
            AudioTrack track = new AudioTrack.Builder()
                .setAudioAttributes(new AudioAttributes.Builder().setUsage(1).setContentType(2).build())
                .setAudioFormat(new AudioFormat.Builder().setSampleRate(44100).setEncoding(2).setChannelMask(4)
                    .build()).setBufferSizeInBytes(176400).setTransferMode(0).setSessionId(sessionId).build();
            track.write(samples, 0, 88200);
            track.setLoopPoints(0, 88200, -1);
            track.setVolume(0.0F);
            this.noiseLoopFrames = 88200;
            this.noiseTrack = track;
            Log.i("NasMusic",
                "recordNoise attached session=" + sessionId + " frames=88200 tickProb=" + 0.00035 + " tickAmp=" + 0.55F);
        } catch (Exception e) {
            this.noiseTrack = null;
            this.noiseLoopFrames = 0;
            Logs.warn("recordNoise attach fail: ", e.getMessage(), "NasMusic");
        }
        if (this.noiseTrack == null && this.dynamicsProcessing == null) {
            Failures.fail("no record-texture effects available on this device");
            return;
        }
        this.configureRecordTexture(0.0F, false);
    }

    public final void configureRecordTexture(float intensity, boolean enabled) {
        float h;
        if (enabled) {
            h = RangesKt.coerceIn(intensity, 0.0F, 1.0F);
        } else {
            h = 0.0F;
        }
        this.textureIntensity = h;
        boolean active = h > 0.01F;
        boolean dynamicsActive = active && !this.dynamicsBypass;
        DynamicsProcessing processing = this.dynamicsProcessing;
        String noiseState = "on";
        String dynamicsState = processing == null ? "absent" : !active ? "idle" : this.dynamicsBypass ? "bypass" : "on";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && processing != null) {
            try {
                DynamicsProcessing.Limiter limiter = processing.getLimiterByChannelIndex(0);
                limiter.setEnabled(dynamicsActive);
                MediaConfigs.setLimiterAttack(limiter);
                MediaConfigs.setLimiterRelease(limiter);
                limiter.setRatio(dynamicsActive ? h * 6.0F + 4.0F : 1.0F);
                limiter.setThreshold(dynamicsActive ? -4.0F - 5.0F * h : 0.0F);
                limiter.setPostGain(dynamicsActive ? -0.8F * h : 0.0F);
                processing.setLimiterAllChannelsTo(limiter);
                for (int i = 0; i < 3; i++) {
                    DynamicsProcessing.MbcBand band = processing.getMbcBandByChannelIndex(0, i);
                    band.setEnabled(dynamicsActive);
                    band.setAttackTime(3.0F);
                    band.setReleaseTime(80.0F);
                    band.setRatio(dynamicsActive ? 0.8F * h + 1.2F : 1.0F);
                    band.setThreshold(dynamicsActive ? -12.0F - h * 6.0F : 0.0F);
                    band.setKneeWidth(dynamicsActive ? h * 4.0F + 6.0F : 0.0F);
                    processing.setMbcBandAllChannelsTo(i, band);
                }
                try {
                    MediaConfigs.resetInputGain(processing);
                } catch (Exception ignored) {
                }
                processing.setEnabled(dynamicsActive);
            } catch (Exception e) {
                Logs.warn("recordDynamics cfg fail: ", e.getMessage(), "NasMusic");
            }
        }
        float volume = active ? noiseVolume(h) : 0.0F;
        try {
            AudioTrack track = this.noiseTrack;
            if (track != null) {
                track.setVolume(volume);
            }
        } catch (Exception e) {
            Logs.warn("recordNoise vol fail: ", e.getMessage(), "NasMusic");
        }
        this.resetDynamicsLimiter();
        this.updateDynamicsGate();
        if (this.noiseTrack == null) {
            noiseState = "absent";
        } else if (!active) {
            noiseState = "idle";
        } else if (this.noiseBypass) {
            noiseState = "bypass";
        }
        Log.i("NasMusic",
            "recordTexture cfg enabled=" + enabled + " intensity=" + h + " active=" + active
                + " lightStack=" + isLightAudioStack()
                + " noiseVol=" + noiseVolume(h) + " record_dynamics=" + dynamicsState
                + " record_noise=" + noiseState + " audible=" + this.audible
                + " noise=" + (this.noiseTrack != null) + " dyn=" + (this.dynamicsProcessing != null)
                + " session=" + this.textureSessionId);
    }

    public final int findActiveMediaSessionId() {
        int best = 0;
        try {
            Object msObj = this.getSystemService("audio");
            AudioManager am = (AudioManager) msObj;
            List<AudioPlaybackConfiguration> configs = am.getActivePlaybackConfigurations();
            int fallback = 0;
            for (AudioPlaybackConfiguration cfg : configs) {
                AudioAttributes attrs = cfg.getAudioAttributes();
                if (attrs == null) continue;
                int usage = attrs.getUsage();
                int content = attrs.getContentType();
                if (usage == AudioAttributes.USAGE_MEDIA
                    || content == AudioAttributes.CONTENT_TYPE_MOVIE
                    || content == AudioAttributes.CONTENT_TYPE_MUSIC) {
                    int sid = 0;
                    for (String name : new String[]{"getSessionId", "getAudioSessionId", "getClientAudioSessionId"}) {
                        try {
                            Object r = cfg.getClass().getMethod(name).invoke(cfg);
                            if (r instanceof Integer) {
                                int v = (Integer) r;
                                if (v > 0) { sid = v; break; }
                            }
                        } catch (Exception ignored) {}
                    }
                    if (sid <= 0) continue;
                    if (content == AudioAttributes.CONTENT_TYPE_MOVIE) {
                        return sid;
                    }
                    if (fallback == 0) {
                        fallback = sid;
                    }
                }
            }
            best = fallback;
        } catch (Exception e) {
            Logs.warn("findActiveMediaSessionId fail: ", e.getMessage(), "NasMusic");
        }
        return best;
    }

    public final void attachSpatial(int sessionId) {
        this.releaseSpatial();
        if (sessionId <= 0) {
            Log.w("NasMusic", "spatial attach skipped: bad sessionId=" + sessionId);
            return;
        }

        this.spatialSessionId = sessionId;
        try {
            this.virtualizer = new Virtualizer(0, sessionId);
            Log.i("NasMusic", "virtualizer attached session=" + sessionId + " strengthSupported="
                + this.virtualizer.getStrengthSupported());
        } catch (Exception e) {
            this.virtualizer = null;
            Log.e("NasMusic", "virtualizer attach fail: " + e.getMessage(), e);
        }

        if (isXiaomiDevice() || isMediaTekDevice() || isQualcommDevice()) {
            this.envReverb = null;
            this.presetReverb = null;
            Log.i("NasMusic", "spatial light stack (no Env/Preset) session=" + sessionId);
        } else {
            try {
                this.envReverb = new EnvironmentalReverb(0, sessionId);
                Log.i("NasMusic", "envReverb attached session=" + sessionId);
            } catch (Exception e) {
                this.envReverb = null;
                Logs.warn("envReverb attach fail: ", e.getMessage(), "NasMusic");
            }

            try {
                if (this.envReverb == null) {
                    this.presetReverb = new PresetReverb(0, sessionId);
                    Log.i("NasMusic", "presetReverb attached session=" + sessionId);
                }
            } catch (Exception e) {
                this.presetReverb = null;
                Logs.warn("presetReverb attach fail: ", e.getMessage(), "NasMusic");
            }
        }

        if (this.virtualizer == null && this.envReverb == null && this.presetReverb == null) {
            Failures.fail("no spatial audio effects available on this device");
        } else {
            try {
                this.configureSpatial(0, "studio", false, false);
            } catch (Exception e) {
                Logs.warn("spatial arm-mute fail: ", e.getMessage(), "NasMusic");
            }
        }
    }

    public final void configureSpatial(int strength, String mode, boolean enabled, boolean reattachArm) {
        int clamped = RangesKt.coerceIn(strength, 0, 1000);
        boolean active = enabled && clamped > 0;
        float ratio = active ? (float) clamped / 1000.0F : 0.0F;
        boolean cinema = mode.equals("cinema");

        int virtStrength = 0;
        if (this.virtualizer != null) {
            try {
                if (this.virtualizer.getStrengthSupported()) {
                    virtStrength = !active ? 0
                        : cinema
                        ? RangesKt.coerceIn((int) (clamped * 0.28F) + 550, 0, 820)
                        : RangesKt.coerceIn((int) (clamped * 0.92F), 0, 950);
                    this.virtualizer.setStrength((short) virtStrength);
                }
            } catch (Exception e) {
                Logs.warn("virtualizer setStrength fail: ", e.getMessage(), "NasMusic");
            }

            try {
                this.virtualizer.setEnabled(active);
            } catch (Exception e) {
                Logs.warn("virtualizer setEnabled fail: ", e.getMessage(), "NasMusic");
            }
        }

        if (this.envReverb != null) {
            try {
                if (!active) {
                    this.envReverb.setRoomLevel((short) -9000);
                    this.envReverb.setReverbLevel((short) -9000);
                    this.envReverb.setReflectionsLevel((short) -9000);
                    this.envReverb.setDecayTime(100);
                    this.envReverb.setRoomHFLevel((short) -9000);
                } else if (cinema) {
                    int room = RangesKt.coerceIn((int) (500 * ratio) - 1600, -9000, -800);
                    int revLvl = RangesKt.coerceIn((int) (1000 * ratio) - 2400, -9000, -900);
                    int decay = RangesKt.coerceIn((int) (1600 * ratio) + 1400, 100, 20000);
                    int refl = RangesKt.coerceIn((int) (900 * ratio) - 2000, -9000, -400);

                    this.envReverb.setRoomLevel((short) room);
                    this.envReverb.setRoomHFLevel((short) -5000);
                    this.envReverb.setDecayTime(decay);
                    this.envReverb.setDecayHFRatio((short) 380);
                    this.envReverb.setReflectionsLevel((short) refl);
                    this.envReverb.setReflectionsDelay(
                        RangesKt.coerceIn((int) (18 * ratio) + 26, 0, 300));
                    this.envReverb.setReverbLevel((short) revLvl);
                    this.envReverb.setReverbDelay(
                        RangesKt.coerceIn((int) (25 * ratio) + 30, 0, 100));
                    this.envReverb.setDiffusion((short) 880);
                    this.envReverb.setDensity((short) 860);
                } else {
                    int room = RangesKt.coerceIn((int) (600 * ratio) - 1600, -9000, -400);
                    int revLvl = RangesKt.coerceIn((int) (1200 * ratio) - 2800, -9000, -800);
                    int decay = RangesKt.coerceIn((int) (480 * ratio) + 320, 100, 20000);
                    int refl = RangesKt.coerceIn((int) (700 * ratio) - 1200, -9000, -200);

                    this.envReverb.setRoomLevel((short) room);
                    this.envReverb.setRoomHFLevel((short) -3200);
                    this.envReverb.setDecayTime(decay);
                    this.envReverb.setDecayHFRatio((short) 520);
                    this.envReverb.setReflectionsLevel((short) refl);
                    this.envReverb.setReflectionsDelay(
                        RangesKt.coerceIn((int) (8 * ratio) + 22, 0, 300));
                    this.envReverb.setReverbLevel((short) revLvl);
                    this.envReverb.setReverbDelay(
                        RangesKt.coerceIn((int) (10 * ratio) + 16, 0, 100));
                    this.envReverb.setDiffusion((short) 700);
                    this.envReverb.setDensity((short) 800);
                }
            } catch (Exception e) {
                Logs.warn("envReverb params fail: ", e.getMessage(), "NasMusic");
            }

            try {
                this.envReverb.setEnabled(active);
            } catch (Exception e) {
                Logs.warn("envReverb setEnabled fail: ", e.getMessage(), "NasMusic");
            }
        }

        if (this.presetReverb != null) {
            short preset;
            if (!active) {
                preset = PresetReverb.PRESET_NONE;
            } else if (cinema) {
                preset = PresetReverb.PRESET_MEDIUMHALL;
            } else {
                preset = (ratio >= 0.6F
                    ? PresetReverb.PRESET_SMALLROOM
                    : PresetReverb.PRESET_PLATE);
            }

            try {
                this.presetReverb.setPreset(preset);
            } catch (Exception e) {
                Logs.warn("presetReverb preset fail: ", e.getMessage(), "NasMusic");
            }

            try {
                this.presetReverb.setEnabled(active);
            } catch (Exception e) {
                Logs.warn("presetReverb setEnabled fail: ", e.getMessage(), "NasMusic");
            }
        }

        Log.i("NasMusic", "spatial cfg enabled=" + enabled
            + " active=" + active
            + " strength=" + clamped
            + " virtStrength=" + virtStrength
            + " mode=" + mode
            + " keepArmed=" + reattachArm
            + " virt=" + (this.virtualizer != null)
            + " env=" + (this.envReverb != null)
            + " preset=" + (this.presetReverb != null)
            + " session=" + this.spatialSessionId);
    }

    public final void releaseSpatial() {
        try {
            if (this.virtualizer != null) this.virtualizer.setEnabled(false);
        } catch (Exception ignored) {
        }

        try {
            if (this.envReverb != null) this.envReverb.setEnabled(false);
        } catch (Exception ignored) {
        }

        try {
            if (this.presetReverb != null) this.presetReverb.setEnabled(false);
        } catch (Exception ignored) {
        }

        try {
            if (this.virtualizer != null) this.virtualizer.release();
        } catch (Exception ignored) {
        }

        try {
            if (this.envReverb != null) this.envReverb.release();
        } catch (Exception ignored) {
        }

        try {
            if (this.presetReverb != null) this.presetReverb.release();
        } catch (Exception ignored) {
        }

        this.virtualizer = null;
        this.envReverb = null;
        this.presetReverb = null;
        this.spatialSessionId = 0;
    }

    public final void attachEqualizer(int sessionId) {
        try {
            if (this.equalizer != null) this.equalizer.setEnabled(false);
        } catch (Exception ignored) {
        }
        try {
            if (this.equalizer != null) this.equalizer.release();
        } catch (Exception ignored) {
        }
        this.equalizer = null;
        if (sessionId <= 0) return;
        try {
            this.equalizer = new Equalizer(0, sessionId);
            Log.i("NasMusic", "equalizer attached session=" + sessionId
                + " bands=" + this.equalizer.getNumberOfBands());
        } catch (Exception e) {
            this.equalizer = null;
            Log.e("NasMusic", "equalizer attach fail: " + e.getMessage(), e);
            throw e;
        }
    }

    public final void configureEqualizer(boolean enabled, ArrayList gains) {
        Equalizer eq = this.equalizer;
        try {
            if (eq == null) return;
            eq.setEnabled(true);
            short bands = eq.getNumberOfBands();
            if (bands <= 0) return;
            short[] range = eq.getBandLevelRange();
            short minL = range[0];
            short maxL = range[1];
            List target;
            if (enabled) {
                target = gains;
            } else {
                target = EmptyValues.LIST;
            }
            for (int i = 0; i < this.eqBandFrequencies.length; i++) {
                double targetHz = this.eqBandFrequencies[i];
                double db = i < target.size() ? ((Number) target.get(i)).doubleValue() : 0.0D;
                short best = 0;
                double bestDist = Double.MAX_VALUE;
                for (int b = 0; b < bands; b++) {
                    short band = (short) b;
                    double centerHz = eq.getCenterFreq(band) / 1000.0D;
                    double dist = Math.abs(centerHz - targetHz);
                    if (dist < bestDist) {
                        bestDist = dist;
                        best = band;
                    }
                }
                int millibels = (int) (db * 100.0D);
                eq.setBandLevel(best, (short) RangesKt.coerceIn(millibels, minL, maxL));
            }
            Log.i("NasMusic", "equalizer cfg enabled=" + enabled + " gains="
                + Sequences.joinToString(target, ",", null, null, new Formatters(10), 30)
                + " session=" + this.spatialSessionId);
        } catch (Exception e) {
            Logs.warn("equalizer configure fail: ", e.getMessage(), "NasMusic");
        }
    }

    public static String sanitizeDirName(String raw) {
        String s = raw != null
            ? StringUtil.trim(raw).toString()
            : null;
        s = s != null ? s : "";
        if (s.length() == 0
            || s.equalsIgnoreCase("android")
            || s.equalsIgnoreCase("localhost")) {
            return null;
        }

        Pattern pattern = Pattern.compile("[\\\\/:*?\"<>|]");
        s = pattern.matcher(s).replaceAll("_");
        pattern = Pattern.compile("\\s+");
        s = pattern.matcher(s).replaceAll("_");
        pattern = Pattern.compile("_+");
        s = pattern.matcher(s).replaceAll("_");

        // Strip leading and trailing underscores.
        char[] trimChars = new char[]{'_'};
        int start = 0;
        int end = s.length() - 1;
        boolean startFound = false;
        while (start <= end) {
            char c = s.charAt(!startFound ? start : end);
            boolean match = false;
            for (char t : trimChars) {
                if (c == t) {
                    match = true;
                    break;
                }
            }
            if (!startFound) {
                if (!match) {
                    startFound = true;
                } else {
                    start++;
                }
            } else {
                if (!match) {
                    break;
                }
                end--;
            }
        }
        s = StringUtil.take(s.subSequence(start, end + 1).toString(), 48);
        if (s.length() == 0) {
            return null;
        }

        return s;
    }

    public static final int readIntValue(String key, Map args) {
        Object raw = args.get(key);

        if (raw == null) {
            return 0;
        } else if (raw instanceof Integer) {
            return ((Number) raw).intValue();
        } else if (raw instanceof Long) {
            return Long.valueOf(((Number) raw).longValue()).intValue();
        } else if (raw instanceof Double) {
            return Double.valueOf(((Number) raw).doubleValue()).intValue();
        } else if (raw instanceof Number) {
            return ((Number) raw).intValue();
        } else {
            return 0;
        }
    }

    public static int readRemainingCount(Object body) {
        Map args = body instanceof Map
            ? (Map<String, Object>)((Map<?, ?>)body)
            : null;
        Object raw = args != null
            ? args.get("remaining")
            : null;
        if (raw == null) {
            return 0;
        } else if (raw instanceof Integer) {
            return ((Number) raw).intValue();
        } else if (raw instanceof Long) {
            return Long.valueOf(((Number) raw).longValue()).intValue();
        } else if (raw instanceof Double) {
            return Double.valueOf(((Number) raw).doubleValue()).intValue();
        } else {
            return raw instanceof Number
                ? ((Number) raw).intValue()
                : 0;
        }
    }

}
