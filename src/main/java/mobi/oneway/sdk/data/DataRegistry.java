/*
 * Keeps string values between runs in a private shared-preferences file named OnewaySdkData, which
 * init must open first; until then, and after clear, get answers null and set throws
 * IllegalStateException.
 */
package mobi.oneway.sdk.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The web app's values kept between runs (web name "Storage"), in shared preferences.
 */
public class DataRegistry {
    private static SharedPreferences preferences;

    public static synchronized void init(Context context) {
        if (context != null) {
            preferences = context.getSharedPreferences("OnewaySdkData", Context.MODE_PRIVATE);
        }
    }

    public static synchronized void set(String key, String value) {
        if (preferences == null) {
            throw new IllegalStateException("storage not initialized");
        }
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // following get already sees the new value.
        preferences.edit().putString(key, value).apply();
    }

    public static synchronized String get(String key) {
        return preferences == null ? null : preferences.getString(key, null);
    }

    public static synchronized void clear() {
        preferences = null;
    }
}
