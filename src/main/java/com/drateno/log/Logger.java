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

	public static final void verbose(String logTag) {
		verboseEx("drateno-games-sdk", Log.VERBOSE, logTag, null);
	}

	public static final void verboseEx(String appId, int logLevel,
			String logTag, Exception logException) {
		log(appId, logLevel, logTag, logException);
	}

	public static final void debug(String logTag) {
		debugEx("drateno-games-sdk", Log.DEBUG, logTag, null);
	}

	public static final void debugEx(String appId, int logLevel, String logTag,
			Exception logException) {
		log(appId, logLevel, logTag, logException);
	}

	public static final void info(String logTag) {
		infoEx("drateno-games-sdk", Log.INFO, logTag, null);
	}

	public static final void infoEx(String appId, int logLevel, String logTag,
			Exception logException) {
		log(appId, logLevel, logTag, logException);
	}

	public static final void warn(String logTag) {
		log("drateno-games-sdk", Log.WARN, logTag, null);
	}

	public static final void log(String logTag) {
		debug(logTag);
	}

	public static final void error(String logTag) {
		errorEx("drateno-games-sdk", Log.ERROR, logTag, null);
	}

	public static final void errorEx(String appId, int logLevel, String logTag,
			Exception logException) {
		log(appId, logLevel, logTag, logException);
	}
	
	public static final void log(String appId, int logLevel, String logTag,
			Exception logException) {
		switch (logLevel) {
		case Log.VERBOSE:
			Log.v(appId, logTag, logException);
			break;
		case Log.DEBUG:
			if (debugEnabled) {
				Log.d(appId, logTag, logException);
			}
			break;
		case Log.INFO:
			if (infoEnabled) {
				Log.i(appId, logTag, logException);
			}
			break;
		case Log.WARN:
			Log.w(appId, logTag, logException);
			break;
		case Log.ERROR:
			Log.e(appId, logTag, logException);
			break;
			default:
				break;
		}
	}
}
