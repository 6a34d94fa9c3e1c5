/*
 * Process-wide cache state for the SDK: an initialized flag, a timeout value defaulting to 5000, a
 * debugMode switch that configure consults, and a lazily created cache directory. The directory is
 * built on first request from a context. It is dropped whenever initialization is cleared, so the
 * next request creates it again.
 */
package mobi.oneway.sdk.runtime;

import android.content.Context;

import java.io.File;

import mobi.oneway.sdk.common.util.FileUtils;

public class CacheConfig {
    private static boolean initialized;
    private static int timeout = 5000;

    /**
     * volatile so that the double-checked creation in getCacheDirFor publishes the File safely to
     * other threads.
     */
    private static volatile File cacheDir;

    public static boolean debugMode;
    public static String appId;

    public static File getCacheDir() {
        return getCacheDirFor(AppContext.getContext());
    }

    public static File getCacheDirFor(Context context) {
        // With a null context nothing is created, and the cached value, possibly null, is
        // returned. The second null check inside the lock keeps two threads from both creating the
        // directory.
        if (cacheDir == null && context != null) {
            synchronized ("OnewaySdkCache") {
                if (cacheDir == null) {
                    cacheDir = FileUtils.createDir(context, "OnewaySdkCache", true);
                }
            }
            return cacheDir;
        }
        return cacheDir;
    }

    public static void setTimeout(int timeout) {
        CacheConfig.timeout = timeout;
    }

    public static int getTimeout() {
        return timeout;
    }

    public static void setInitialized(boolean initialized) {
        // Clearing the flag also drops the cached directory, so it is created afresh after
        // re-initialization.
        if(!initialized){
            cacheDir = null;
        }
        CacheConfig.initialized = initialized;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static String getWebAppPath(){
        File f = getCacheDir();
        if(f == null){
            return null;
        }
        // The file name is appended with a slash, so a cache dir ending in OnewaySdkCache gives
        // OnewaySdkCache/OnewaySdkWebApp.html.
        return f.getAbsolutePath() + "/OnewaySdkWebApp.html";
    }

    public static void reset() {
        initialized = false;
        cacheDir = null;
    }
}
