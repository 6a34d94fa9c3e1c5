/*
 * Reads and writes strings in one private SharedPreferences file; a missing key reads as "".
 */
package com.drateno.common.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class PreferenceUtils {
    private static final String NAME = "drateno_preferences";

    private PreferenceUtils() {
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return preferences(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // following getString already sees the value.
        preferences(context).edit().putString(key, value).apply();
    }
}
