package com.melbetia.nas_os_mobile;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import com.melbetia.nas_os_mobile.hgmesh.ShadowVpnBuilder;
import android.net.Uri;
import app.audiofx.AudioShadows;
import engine.Executor;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: launches MainActivity under Robolectric, the host stand-in attaching the engine, optionally
 * with a launch intent (-Dlink=melbetia://..., or -Dshare=FILE -Dmime=TYPE), delivers the Dart calls listed
 * in -Dcalls=FILE (one a line: "channel method JSON-arguments", "@file:PATH" giving a file's bytes) and
 * prints every message sent to Dart and every reply. Without properties it only starts the app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowVpnBuilder.class, AudioShadows.TrackShadow.class, AudioShadows.MeterShadow.class})
public class AppStart {
    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN);
        String link = System.getProperty("link", "");
        String share = System.getProperty("share", "");
        if (!link.isEmpty()) {
            launch = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        } else if (!share.isEmpty()) {
            launch = new Intent(Intent.ACTION_SEND).setType(System.getProperty("mime", "application/octet-stream"))
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(share).getAbsoluteFile()));
        }
        // The microphone gives silence, a read every 20 ms (the shadow's own source answers at once).
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                java.util.concurrent.locks.LockSupport.parkNanos(20_000_000L);
                java.util.Arrays.fill(data, offset, offset + size, (byte) 0);
                return size;
            }
        });
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        Executor dart = activity.delegate.engine.runner.executor;
        System.out.println("started " + launch);
        ShadowLooper.idleMainLooper();
        int printed = print(dart, 0);
        String calls = System.getProperty("calls", "");
        if (!calls.isEmpty()) {
            int delivered = 0;
            HashMap<String, ServiceController<? extends Service>> services = new HashMap<>();
            for (String line : Files.readAllLines(new File(calls).toPath(), StandardCharsets.UTF_8)) {
                String[] parts = line.trim().split("\\s+", 3);
                if (parts[0].isEmpty() || parts[0].startsWith("#")) {
                    continue;
                }
                int before = dart.answers.size();
                if (parts[0].equals("wait") || parts[0].equals("result")) {
                    if (parts[0].equals("wait")) {
                        // "wait SECONDS": the calls answered off the main thread answer, the services run.
                        await(dart, delivered, Double.parseDouble(parts[1]), services);
                    } else {
                        // "result ok|canceled [URI]": the activity the app started for a result answers.
                        ShadowActivity.IntentForResult asked = Shadows.shadowOf(activity).getNextStartedActivityForResult();
                        System.out.println("   request " + asked.requestCode + " " + asked.intent + ": " + parts[1]);
                        Shadows.shadowOf(activity).receiveResult(asked.intent, parts[1].equals("ok") ? Activity.RESULT_OK
                            : Activity.RESULT_CANCELED, parts.length > 2 ? new Intent().setData(Uri.parse(parts[2])) : null);
                        ShadowLooper.idleMainLooper();
                    }
                    for (int i = before; i < dart.answers.size(); i++) {
                        System.out.println("<- " + dart.answers.get(i));
                    }
                    printed = print(dart, printed);
                    continue;
                }
                Object arguments = parts.length > 2 ? plain(new JSONTokener(parts[2]).nextValue()) : null;
                dart.invokeFromDart(parts[0], parts[1], arguments);
                delivered++;
                ShadowLooper.idleMainLooper();
                if (dart.answers.size() == before) {
                    System.out.println("<- " + parts[0] + " " + parts[1] + " (no reply yet)");
                }
                for (int i = before; i < dart.answers.size(); i++) {
                    System.out.println("<- " + dart.answers.get(i));
                }
                printed = print(dart, printed);
            }
        }
    }

    /**
     * Waits until calls answers have come or seconds pass, idling the main looper (where work done
     * off the main thread posts its answer) and running the services the app starts.
     */
    public static void await(Executor dart, int calls, double seconds, HashMap<String, ServiceController<? extends Service>> services) throws Exception {
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        do {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
            runServices(services);
        } while (dart.answers.size() < calls && System.currentTimeMillis() < end);
    }

    /**
     * Runs the services the app started since the last look, as the system would: an intent goes to
     * the running instance of its service, else to a new one; one that stopped itself is destroyed.
     */
    public static void runServices(HashMap<String, ServiceController<? extends Service>> services) throws Exception {
        for (Intent intent; (intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> service = services.get(name);
            if (service == null) {
                service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
                services.put(name, service);
            }
            service.withIntent(intent).startCommand(0, 1);
            android.app.Notification shown = Shadows.shadowOf(service.get()).isForegroundStopped() ? null
                : Shadows.shadowOf(service.get()).getLastForegroundNotification();
            System.out.println("   service " + name + " " + intent.getAction() + (shown == null ? ""
                : ", foreground: " + shown.extras.get("android.title") + " / " + shown.extras.get("android.text")));
            if (Shadows.shadowOf(service.get()).isStoppedBySelf()) {
                System.out.println("   service " + name + " stopped");
                services.remove(name).destroy();
            }
        }
    }

    /** Prints the messages sent to Dart from index from on; returns how many are printed in all. */
    static int print(Executor dart, int from) {
        for (int i = from; i < dart.sent.size(); i++) {
            System.out.println("-> dart: " + dart.sent.get(i));
        }
        return dart.sent.size();
    }

    /**
     * JSON to the values the codec carries: maps, lists, Integer, Long, Double, String, Boolean, null,
     * and byte[] for a string "@file:PATH" (that file's bytes).
     */
    static Object plain(Object json) throws Exception {
        if (json instanceof JSONObject) {
            JSONObject o = (JSONObject) json;
            LinkedHashMap<String, Object> map = new LinkedHashMap<>();
            for (Iterator<String> keys = o.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, plain(o.get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            JSONArray a = (JSONArray) json;
            ArrayList<Object> list = new ArrayList<>();
            for (int i = 0; i < a.length(); i++) {
                list.add(plain(a.get(i)));
            }
            return list;
        }
        if (json instanceof String && ((String) json).startsWith("@file:")) {
            return Files.readAllBytes(new File(((String) json).substring(6)).toPath());
        }
        return json == JSONObject.NULL ? null : json;
    }
}
