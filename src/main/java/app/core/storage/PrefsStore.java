/*
 * Static helpers over the private SharedPreferences file named stickers, which every caller
 * shares. Writes use apply, so they show in memory at once and reach disk in the background.
 */
package app.core.storage;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's one preference store: cached server replies, their times and the added packs. */
public class PrefsStore {

    public static void putString(String key, String value, Context context) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void putLong(String key, long value, Context context) {
        prefs(context).edit().putLong(key, value).apply();
    }

    /** The saved string, or null. */
    public static String getString(String key, Context context) {
        return prefs(context).getString(key, null);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("stickers", Context.MODE_PRIVATE);
    }
}
