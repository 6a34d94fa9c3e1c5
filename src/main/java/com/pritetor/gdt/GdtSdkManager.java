/*
 * Holds one shared instance that passes the GDT ad activity and download service class names to
 * ComponentChecker, at most once, because a flag set after both checks turns later calls into
 * no-ops.
 */
package com.pritetor.gdt;

import android.app.Activity;

import com.drateno.log.ComponentChecker;

import java.util.Arrays;

/**
 * 广点通广告 设置activity, service
 */
public class GdtSdkManager {
    private static GdtSdkManager instance;
    private boolean initialized = false;

    private GdtSdkManager() {
    }

    /**
     * Creates the instance lazily on the first call; later calls return the same object.
     */
    public static GdtSdkManager getInstance() {
        if (null == instance) {
            instance = new GdtSdkManager();
        }
        return instance;
    }

    /**
     * 设置 GDT Activity
     */
    public void registerActivities(Activity activity) {
        if (initialized == false) {
            ComponentChecker.checkActivities(activity, Arrays.asList("com.qq.e.ads.ADActivity"));
            ComponentChecker.checkServices(activity, Arrays.asList("com.qq.e.comm.DownloadService"));
            initialized = true;
        }
    }
}
