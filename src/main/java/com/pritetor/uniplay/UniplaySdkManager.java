package com.pritetor.uniplay;

import android.app.Activity;

import com.drateno.common.utils.Yodo1AdUtils;

import java.util.Arrays;

/**
 * 设置Uniplay Activity, Service, Receiver 信息
 */
public class UniplaySdkManager {

    private static UniplaySdkManager instance;

    private boolean registered = false;

    private UniplaySdkManager() {
    }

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
            Yodo1AdUtils.setMetaActivity(activity, Arrays.asList("com.uniplay.adsdk.AdActivity",
                    "com.uniplay.adsdk.InterstitialAdActivity"));
            Yodo1AdUtils.setMetaService(activity, Arrays.asList("com.uniplay.adsdk.DownloadService"));

            Yodo1AdUtils.setMetaReceiver(activity, Arrays.asList("com.uniplay.adsdk.PackageReceiver"));

            registered = true;
        }
    }
}
