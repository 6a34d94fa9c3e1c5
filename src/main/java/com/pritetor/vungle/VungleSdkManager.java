/*
 * Reads the Vungle app id and placement ids from the ad config, starts the Vungle SDK on the UI
 * thread, and after a successful start passes the device IMEI to Vungle when one can be read.
 * registerActivities separately hands three Vungle activity class names to ComponentChecker. Both
 * methods set their public flag before doing the work, so each runs at most once per instance,
 * even if that run stops early or throws.
 */
package com.pritetor.vungle;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.vungle.warren.InitCallback;
import com.vungle.warren.Vungle;
import com.drateno.advert.config.AdConfigReader;
import com.drateno.log.Logger;
import com.drateno.log.ComponentChecker;

import java.util.Arrays;

/**
 * Vungle sdk 初始化
 */
public class VungleSdkManager {
    public boolean initialized = false;
    public boolean activityRegistered = false;
    private static VungleSdkManager instance;

    private VungleSdkManager() {
    }

    public static VungleSdkManager getInstance() {
        if (instance == null) {
            instance = new VungleSdkManager();
        }
        return instance;
    }

    public void init(final Activity activity) {
        if (initialized) {
            Logger.debug("Vungle has Init");
            return;
        }
        // Because the flag is set here, before the app id check, a call that finds no app id still
        // makes every later call to init return early.
        initialized = true;

        // The app id falls back from the video config to the interstitial config, while each
        // placement id is read only from its own platform.
        VungleConfig.appId = AdConfigReader.getConfigValue(AdConfigReader.AdPlatform.Platform_VideoAd, "vungle_cn", "ad_vungle_app_id");
        if (TextUtils.isEmpty(VungleConfig.appId)) {
            VungleConfig.appId = AdConfigReader.getConfigValue(AdConfigReader.AdPlatform.Platform_InterstitialAd, "vungle_cn", "ad_vungle_app_id");
        }
        VungleConfig.videoPlacementId = AdConfigReader.getConfigValue(AdConfigReader.AdPlatform.Platform_VideoAd, "vungle_cn", "ad_vungle_video_placementid");
        VungleConfig.interstitialPlacementId = AdConfigReader.getConfigValue(AdConfigReader.AdPlatform.Platform_InterstitialAd, "vungle_cn", "ad_vungle_inter_placementid");

        if (TextUtils.isEmpty(VungleConfig.appId)) {
            Logger.info("Vungle  appid  is null");
            return;
        }

        // Vungle.init is posted through runOnUiThread, which runs it immediately when init is
        // already called on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Vungle.init(VungleConfig.appId, activity.getApplicationContext(), new InitCallback() {
                    @Override
                    public void onSuccess() {
                        Logger.debug("Vungle init success");
                        // This runs in the success callback, so the IMEI is sent only after the
                        // SDK has started, and both null and empty results are skipped.
                        String imei = getDeviceImei(activity);
                        if (!TextUtils.isEmpty(imei)) {
                            Logger.debug("Vungle setUserIMEI : " + imei);
                            Vungle.setUserIMEI(imei);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Logger.debug("Vugle init onFailure : " + throwable.getCause());
                    }

                    @Override
                    public void onAutoCacheAdAvailable(String placementId) {
                        Logger.debug("Vugle init onAutoCacheAdAvailable : " + placementId);
                    }
                });
            }
        });

    }

    public void registerActivities(Activity activity) {
        if (activityRegistered) {
            return;
        }

        activityRegistered = true;

        ComponentChecker.checkActivities(activity, Arrays.asList("com.vungle.warren.ui.VungleActivity",
                "com.vungle.warren.ui.VungleWebViewActivity",
                "com.vungle.warren.ui.VungleFlexViewActivity"));
    }

    /**
     * Returns null without the READ_PHONE_STATE permission, and an empty string when there is no
     * telephony service or when the id is empty, "0" or fifteen zeros. Otherwise it returns the
     * device id. For example, "000000000000000" gives "".
     */
    private String getDeviceImei(Context context) {
        String imei = "";
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            imei = telephonyManager.getDeviceId();
            if (TextUtils.isEmpty(imei) || "0".equals(imei) || "000000000000000".equals(imei)) {
                imei = "";
            }
        }
        return imei;
    }
}
