// Stand-in for a tunnel plugin's session: its name (saved to preferences by save), log tag, value listener, and the helpers that answer a method result.
package tunnel;

import android.content.SharedPreferences;

import results.MethodResult;

public final class PluginSession {
    public static String currentValue;

    public final String tag;
    public final SharedPreferences preferences;
    public String name;
    public ValueListener listener;

    public PluginSession(String tag, SharedPreferences preferences) {
        this.tag = tag;
        this.preferences = preferences;
    }

    public void save() {
        preferences.edit().putString("name", name).apply();
    }

    public static void sendError(PluginSession session, MethodResult result, String message) {
        result.error(session.tag, message, null);
    }

    public static void sendSuccess(PluginSession session, MethodResult result, Object value) {
        result.success(value);
    }
}
