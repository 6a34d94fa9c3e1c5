/*
 * Keeps one shared instance that hands the KSC proxy activities, proxy service and file provider
 * class names to ComponentChecker on the first call to registerActivities, after which the flag
 * turns repeat calls into no-ops.
 */
package com.pritetor.ksc;

import android.app.Activity;

import com.drateno.log.ComponentChecker;

import java.util.Arrays;

/**
 * KSC 设置activity, service, provider
 */
public class KscSdkManager {
    private static KscSdkManager instance;

    private boolean initialized = false;

    public static KscSdkManager getInstance() {
        if (instance == null) {
            instance = new KscSdkManager();
        }
        return instance;
    }

    /**
     * 设置 KSC Activity
     */
    public void registerActivities(Activity activity) {
        // The checks run only while the flag is false, and it is set after all three, so if one of
        // them throws, the next call repeats every check.
        if (initialized == false) {
            ComponentChecker.checkActivities(activity, Arrays.asList("com.ksc.ad.sdk.ui.AdProxyActivity", "com.ksc.ad.sdk.ui.AdPermissionProxyActivity"));
            ComponentChecker.checkServices(activity, Arrays.asList("com.ksc.ad.sdk.service.AdProxyService"));
            ComponentChecker.checkProviders(activity, Arrays.asList("com.ksc.ad.sdk.util.KsyunFileProvider"));
            initialized = true;
        }
    }
}
