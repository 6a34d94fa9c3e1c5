/*
 * Writes messages to the Android log under one fixed tag at error or info level; a null message
 * prints as "null".
 */
package com.dalnora.game.plugin.sdk;

import android.util.Log;

public final class AdLog {
    private static final String TAG = "FAdSdk";

    private AdLog() {
    }

    public static void e(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void printMessage(String message) {
        Log.i(TAG, String.valueOf(message));
    }
}
