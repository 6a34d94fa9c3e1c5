/*
 * Lazily created singleton. On its first init call it passes four Unity Ads activity class names
 * and the given activity to ComponentChecker.checkActivities; later calls do nothing.
 */
package com.pritetor.helper.unityads;

import android.app.Activity;

import com.drateno.log.ComponentChecker;

import java.util.Arrays;

/**
 * UnityAds 校验 Activity
 */
public class AdvertInitializer {
    private static AdvertInitializer instance;

    private boolean initialized = false;

    private AdvertInitializer() {
    }

    public static AdvertInitializer getInstance() {
        if (instance == null) {
            instance = new AdvertInitializer();
        }
        return instance;
    }

    /**
     * 校验 UnityAds Activity
     */
    public void init(Activity activity) {
        // The flag is set only after the check, so if checkActivities throws, the next init call
        // runs the check again.
        if (initialized == false) {
            ComponentChecker.checkActivities(activity, Arrays.asList("com.unity3d.ads.adunit.AdUnitActivity",
                    "com.unity3d.ads.adunit.AdUnitTransparentActivity",
                    "com.unity3d.ads.adunit.AdUnitTransparentSoftwareActivity",
                    "com.unity3d.ads.adunit.AdUnitSoftwareActivity"));
            initialized = true;
        }
    }
}
