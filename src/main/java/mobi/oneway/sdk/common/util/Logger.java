/*
 * Thin wrapper over android.util.Log with one tag. The debug methods first ask isDebug; the i, w,
 * e and error methods always write.
 */
package mobi.oneway.sdk.common.util;

import android.util.Log;

/**
 * Oneway Sdk 日志，debug 级别只在 log.tag.OnewaySdk 打开 DEBUG 时输出
 */
public class Logger {
    private static final String TAG = "OnewaySdk";

    public static boolean isDebug() {
        // Log.isLoggable reads the device's log level for this tag, so debug output can be
        // switched on at runtime without a rebuild.
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public static void debug(String message) {
        if (isDebug()) {
            Log.d(TAG, message);
        }
    }

    public static void debug(String message, Throwable e) {
        if (isDebug()) {
            Log.d(TAG, message, e);
        }
    }

    public static void i(String message) {
        Log.i(TAG, message);
    }

    public static void w(String message) {
        Log.w(TAG, message);
    }

    public static void e(String message) {
        Log.e(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }
}
