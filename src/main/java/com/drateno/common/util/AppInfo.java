/*
 * Static helper reading the running app's own package info; flags 0 ask for nothing beyond the
 * basic fields.
 */
package com.drateno.common.util;

import android.content.Context;
import android.content.pm.PackageManager;

public final class AppInfo {
    private AppInfo() {
    }

    /** The app's versionName, or "" when it cannot be read. */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // A package may declare no versionName, which leaves the field null.
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
