/*
 * Sends messages to the Android log under a default tag or a given one. Verbose, warn and error
 * output always passes, while debug and info output passes only after setDebugEnabled or
 * setInfoEnabled has turned it on, and both start off.
 */
package com.drateno.log;

import android.util.Log;

/**
 * Wrapper for {@link Log} with switchable info and debug output.
 */
public class Logger {
	private static boolean infoEnabled = false;
	private static boolean debugEnabled = false;

	public static void setInfoEnabled(boolean enabled) {
		infoEnabled = enabled;
	}

	public static void setDebugEnabled(boolean enabled) {
		debugEnabled = enabled;
	}

	public static final void verbose(String message) {
		verboseEx("drateno-games-sdk", Log.VERBOSE, message, null);
	}

	/**
	 * The Ex variants pass the level through unchanged, so the method name does not fix the level
	 * that is used.
	 */
	public static final void verboseEx(String appId, int logLevel,
			String message, Exception logException) {
		log(appId, logLevel, message, logException);
	}

	public static final void debug(String message) {
		debugEx("drateno-games-sdk", Log.DEBUG, message, null);
	}

	public static final void debugEx(String appId, int logLevel, String message,
			Exception logException) {
		log(appId, logLevel, message, logException);
	}

	public static final void info(String message) {
		infoEx("drateno-games-sdk", Log.INFO, message, null);
	}

	public static final void infoEx(String appId, int logLevel, String message,
			Exception logException) {
		log(appId, logLevel, message, logException);
	}

	public static final void warn(String message) {
		log("drateno-games-sdk", Log.WARN, message, null);
	}

	/**
	 * Logs at debug level, so nothing appears unless debug output is enabled.
	 */
	public static final void log(String message) {
		debug(message);
	}

	public static final void error(String message) {
		errorEx("drateno-games-sdk", Log.ERROR, message, null);
	}

	public static final void errorEx(String appId, int logLevel, String message,
			Exception logException) {
		log(appId, logLevel, message, logException);
	}
	
	public static final void log(String appId, int logLevel, String message,
			Exception logException) {
		// Levels outside the five handled cases, such as Log.ASSERT, are dropped silently.
		switch (logLevel) {
		case Log.VERBOSE:
			Log.v(appId, message, logException);
			break;
		case Log.DEBUG:
			if (debugEnabled) {
				Log.d(appId, message, logException);
			}
			break;
		case Log.INFO:
			if (infoEnabled) {
				Log.i(appId, message, logException);
			}
			break;
		case Log.WARN:
			Log.w(appId, message, logException);
			break;
		case Log.ERROR:
			Log.e(appId, message, logException);
			break;
			default:
				break;
		}
	}
}
