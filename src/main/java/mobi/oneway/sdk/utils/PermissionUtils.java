/*
 * Tells whether this process holds the permission to write external storage; with no app context
 * it answers false.
 */
package mobi.oneway.sdk.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

import mobi.oneway.sdk.runtime.AppContext;

public class PermissionUtils {

    public static boolean hasStoragePermission() {
        Context context = AppContext.getContext();
        return context != null && context.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }
}
