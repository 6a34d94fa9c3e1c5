/*
 * Reports whether this app's own package has been granted a named permission, by checking it
 * against PackageManager.PERMISSION_GRANTED.
 */
package com.drateno.analytics.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionUtils
{
    public static boolean hasPermission(Context context, final String permission)
    {
        final int res = context.getPackageManager().checkPermission(permission,
                CommonUtils.getPackageName(context));

        return (res == PackageManager.PERMISSION_GRANTED);
    }

}
