/*
 * Asks at runtime for phone-state and external-storage write permissions when any of them is not
 * yet granted.
 */
package com.drateno.advert.settings;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

public class PermissionHelper {

    private static String[] requiredPermissions = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Android hands this code back with the result to the activity's permission callback, where it
     * identifies this request.
     */
    private static int requestCode = 10086;

    public static void requestRequiredPermissions(Activity activity) {
        // Runtime permission requests exist only from Android 6.0 (API 23); on older versions
        // nothing happens here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (!hasPermissions(activity, requiredPermissions)) {
                ActivityCompat.requestPermissions(activity, requiredPermissions, requestCode);
            }
        }
    }

    public static boolean hasPermissions(Context context, String[] permissions) {
        // Stops at the first permission not granted; an empty array yields true.
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

}
