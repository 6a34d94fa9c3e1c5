/*
 * Scans the top level of the cache directory once. It deletes regular files last modified more
 * than seven days ago, except the file at the web app's path.
 */
package mobi.oneway.sdk.core;

import android.content.Context;

import java.io.File;

import mobi.oneway.sdk.common.util.Logger;
import mobi.oneway.sdk.runtime.CacheConfig;

/**
 * Deletes the cache's files (downloads, partial files) unused for a week; keeps the web app.
 */
public class CacheCleaner {
    /**
     * Seven days in milliseconds: 7 × 24 × 60 × 60 × 1000 = 604,800,000.
     */
    private static final long MAX_AGE = 7L * 24 * 60 * 60 * 1000;

    public static void clean(Context context) {
        File dir = CacheConfig.getCacheDirFor(context);
        // A missing cache dir or a failed listing leaves nothing to do.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        String webApp = CacheConfig.getWebAppPath();
        long now = System.currentTimeMillis();
        for (File file : files) {
            // Subdirectories are skipped, not searched. The web app is excluded by an exact match
            // on its absolute path.
            if (file.isFile() && !file.getAbsolutePath().equals(webApp)
                    && now - file.lastModified() > MAX_AGE) {
                Logger.debug("remove old cache file " + file.getName() + ": " + file.delete());
            }
        }
    }
}
