package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Cached server replies kept between opens of a screen (for offline use), in a preference file of
 * their own. initialize empties it, so a new session never sees the previous one's replies.
 */
public class PreferenceCache {

    private static final String FILE_NAME = "PreferenceCache";

    private static SharedPreferences preferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void initialize(Context context) {
        preferences(context).edit().clear().commit();
    }

    public static void putString(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key) {
        return preferences(context).getString(key, "");
    }

    public static void put(Context context, String key, String value) {
        putString(context, key, value);
    }

    public static String get(Context context, String key) {
        return getString(context, key);
    }
}
