/*
 * Queues downloads until onConfigFinished, then streams each one on a background task into the
 * cache directory and reports the result to the web app. Requests made before that point are kept
 * in order and started together once it is called; later requests start at once. Every download,
 * failed or not, calls "cache"."downloadFinished" with the requested file name and a success flag.
 */
package mobi.oneway.sdk.utils.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import mobi.oneway.sdk.common.util.Logger;
import mobi.oneway.sdk.common.util.TaskExecutor;
import mobi.oneway.sdk.runtime.CacheConfig;
import mobi.oneway.sdk.webapp.WebAppManager;

/**
 * Downloads the web app's ad files into the cache (web name "Cache"). Downloads asked for while
 * the config runs wait until it has finished; the web app hears "cache"."downloadFinished".
 */
public class Downloader {
    /**
     * Once true it is never set back to false here, so every later download skips the queue.
     */
    private static boolean configFinished;
    private static final List<String[]> pending = new ArrayList<String[]>();

    public static synchronized void download(String url, String fileName) {
        if (configFinished) {
            start(url, fileName);
        } else {
            pending.add(new String[]{url, fileName});
        }
    }

    public static synchronized void onConfigFinished() {
        configFinished = true;
        for (String[] download : pending) {
            start(download[0], download[1]);
        }
        pending.clear();
    }

    private static void start(final String url, final String fileName) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                File dir = CacheConfig.getCacheDir();
                if (dir != null) {
                    // Only the last path part of fileName is used, so a name like a/b/ad.mp4 is
                    // written as ad.mp4 directly in the cache directory.
                    File file = new File(dir, new File(fileName).getName());
                    try {
                        InputStream in = new URL(url).openStream();
                        try {
                            OutputStream out = new FileOutputStream(file);
                            try {
                                byte[] buffer = new byte[8192];
                                int n;
                                while ((n = in.read(buffer)) != -1) {
                                    out.write(buffer, 0, n);
                                }
                            } finally {
                                out.close();
                            }
                        } finally {
                            in.close();
                        }
                        ok = true;
                    } catch (Exception e) {
                        Logger.debug("download of " + url + " failed", e);
                        // A partly written file is removed, so a failed download leaves nothing
                        // behind; if the cache directory is missing, ok stays false and nothing is
                        // written.
                        file.delete();
                    }
                }
                WebAppManager manager = WebAppManager.getInstance();
                if (manager != null) {
                    manager.invoke("cache", "downloadFinished", fileName, ok);
                }
            }
        });
    }
}
