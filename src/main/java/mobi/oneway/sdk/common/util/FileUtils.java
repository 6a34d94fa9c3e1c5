package mobi.oneway.sdk.common.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * File helpers: picking a writable directory, checking for a plain file, and reading or writing
 * whole UTF-8 text files.
 */
public class FileUtils {

    /**
     * The folder name under the app's external files dir when preferExternal and it can be written,
     * else under the app's own files dir; null when neither can be made.
     */
    public static File createDir(Context context, String name, boolean preferExternal) {
        if (preferExternal) {
            File external = context.getExternalFilesDir(null);
            // getExternalFilesDir can return null when shared storage is unavailable. In that
            // case, or when the folder can't be made writable, the internal files dir is tried.
            File dir = external == null ? null : mkdirs(new File(external, name));
            if (dir != null) {
                return dir;
            }
        }
        return mkdirs(new File(context.getFilesDir(), name));
    }

    private static File mkdirs(File dir) {
        // An existing directory is reused. The writable check still applies, because a folder can
        // exist and yet refuse new files.
        if ((dir.isDirectory() || dir.mkdirs()) && dir.canWrite()) {
            return dir;
        }
        Logger.debug("can't use cache dir " + dir);
        return null;
    }

    public static boolean exists(File file) {
        // Both null and a directory count as missing.
        return file != null && file.isFile();
    }

    public static String readText(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    public static void writeText(File file, String text) throws IOException {
        // The text goes to a sibling ".tmp" file first and is then renamed over the target, so
        // cache.json is written as cache.json.tmp. The target is replaced only after all the text
        // is written.
        File tmp = new File(file.getPath() + ".tmp");
        OutputStream out = new FileOutputStream(tmp);
        try {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } finally {
            out.close();
        }
        // If the rename fails, the temp file is removed and any old file keeps its earlier
        // content.
        if (!tmp.renameTo(file)) {
            tmp.delete();
            throw new IOException("can't write " + file);
        }
    }
}
