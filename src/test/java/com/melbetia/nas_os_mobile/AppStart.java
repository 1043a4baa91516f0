package com.melbetia.nas_os_mobile;

import android.content.Intent;
import android.net.Uri;
import engine.Executor;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: launches MainActivity under Robolectric, the host stand-in attaching the engine, optionally
 * with a launch intent (-Dlink=melbetia://..., or -Dshare=FILE -Dmime=TYPE), delivers the Dart calls listed
 * in -Dcalls=FILE (one a line: "channel method JSON-arguments") and prints every message sent to Dart and
 * every reply. Without properties it only starts the app.
 */
@RunWith(RobolectricTestRunner.class)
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
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        Executor dart = activity.delegate.engine.runner.executor;
        System.out.println("started " + launch);
        ShadowLooper.idleMainLooper();
        int printed = print(dart, 0);
        String calls = System.getProperty("calls", "");
        if (!calls.isEmpty()) {
            for (String line : Files.readAllLines(new File(calls).toPath(), StandardCharsets.UTF_8)) {
                String[] parts = line.trim().split("\\s+", 3);
                if (parts[0].isEmpty() || parts[0].startsWith("#")) {
                    continue;
                }
                Object arguments = parts.length > 2 ? plain(new JSONTokener(parts[2]).nextValue()) : null;
                int before = dart.answers.size();
                dart.invokeFromDart(parts[0], parts[1], arguments);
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

    /** Prints the messages sent to Dart from index from on; returns how many are printed in all. */
    static int print(Executor dart, int from) {
        for (int i = from; i < dart.sent.size(); i++) {
            System.out.println("-> dart: " + dart.sent.get(i));
        }
        return dart.sent.size();
    }

    /** JSON to the values the codec carries: maps, lists, Integer, Long, Double, String, Boolean, null. */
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
        return json == JSONObject.NULL ? null : json;
    }
}
