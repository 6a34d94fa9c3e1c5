/*
 * Static helper returning the app's display name, resolved by the package manager from the app's
 * own ApplicationInfo.
 */
package com.drateno.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 应用信息
 */
public class AppInfoUtils {

    /**
     * @return 应用名称（清单中的 label）
     */
    public static String getAppName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        CharSequence label = packageManager.getApplicationLabel(applicationInfo);
        // A null label is mapped to "" rather than returned as null.
        return label == null ? "" : label.toString();
    }
}
