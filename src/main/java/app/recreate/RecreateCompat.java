package app.recreate;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

/**
 * The framework objects TaskRunner's recreate looks up by reflection: the activity's token field,
 * its main-thread field, the main thread itself and, on API 26 and 27, its relaunch method. Any
 * lookup that fails leaves its field null, and the recreate then falls back to Activity.recreate.
 */
public final class RecreateCompat {
    public static final Handler handler = new Handler(Looper.getMainLooper());
    public static final Object activityThread;
    public static final Object activityManager;
    public static final Field tokens;
    public static final Field activityRecords;
    public static final Method transactMethod;

    static {
        Class<?> threadClass = null;
        try {
            threadClass = Class.forName("android.app.ActivityThread");
        } catch (Throwable ignored) {
        }
        activityThread = threadClass;
        Object current = null;
        try {
            current = threadClass == null ? null : threadClass.getMethod("currentActivityThread").invoke(null);
        } catch (Throwable ignored) {
        }
        activityManager = current;
        tokens = field("mToken");
        activityRecords = field("mMainThread");
        Method relaunch = null;
        int api = Build.VERSION.SDK_INT;
        if (threadClass != null && (api == Build.VERSION_CODES.O || api == Build.VERSION_CODES.O_MR1)) {
            try {
                relaunch = threadClass.getDeclaredMethod("requestRelaunchActivity", IBinder.class, List.class, List.class, int.class, boolean.class, Configuration.class, Configuration.class, boolean.class, boolean.class);
                relaunch.setAccessible(true);
            } catch (Throwable ignored) {
                relaunch = null;
            }
        }
        transactMethod = relaunch;
    }

    private RecreateCompat() {
    }

    private static Field field(String name) {
        try {
            Field f = Activity.class.getDeclaredField(name);
            f.setAccessible(true);
            return f;
        } catch (Throwable t) {
            return null;
        }
    }
}
