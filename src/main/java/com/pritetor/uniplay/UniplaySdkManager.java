/*
 * Keeps one shared instance that hands Uniplay's two ad activities, download service and package
 * receiver class names to ComponentChecker, once per instance.
 */
package com.pritetor.uniplay;

import android.app.Activity;

import com.drateno.log.ComponentChecker;

import java.util.Arrays;

/**
 * 设置Uniplay Activity, Service, Receiver 信息
 */
public class UniplaySdkManager {

    private static UniplaySdkManager instance;

    /**
     * Set only after all three checks finish; while it is false, registerActivities repeats the
     * checks.
     */
    private boolean registered = false;

    private UniplaySdkManager() {
    }

    /**
     * Created lazily; the private constructor makes this the only way to get an instance.
     */
    public static UniplaySdkManager getInstance() {
        if (instance == null) {
            instance = new UniplaySdkManager();
        }
        return instance;
    }

    /**
     * 设置 Uniplay Activity
     */
    public void registerActivities(Activity activity) {
        if (registered == false) {
            ComponentChecker.checkActivities(activity, Arrays.asList("com.uniplay.adsdk.AdActivity",
                    "com.uniplay.adsdk.InterstitialAdActivity"));
            ComponentChecker.checkServices(activity, Arrays.asList("com.uniplay.adsdk.DownloadService"));

            ComponentChecker.checkReceivers(activity, Arrays.asList("com.uniplay.adsdk.PackageReceiver"));

            registered = true;
        }
    }
}
