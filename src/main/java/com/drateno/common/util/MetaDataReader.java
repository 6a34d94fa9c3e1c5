/*
 * Static helper that looks up one application meta-data entry from the manifest through the
 * package manager.
 */
package com.drateno.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public final class MetaDataReader {
    private MetaDataReader() {
    }

    /** The application's meta-data value under key, as text, or "" when absent. */
    public static String read(Context context, String key) {
        try {
            // Without GET_META_DATA the returned metaData bundle is not filled in, so every key
            // would read as absent.
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null && metaData.get(key) != null) {
                // Non-text values are rendered with String.valueOf, so an integer entry of 5 reads
                // as "5".
                return String.valueOf(metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return "";
    }
}
