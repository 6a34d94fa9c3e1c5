/*
 * Reads the Mintegral app id and key from the ad config and starts the Mintegral SDK on a
 * background thread, and separately hands its activity, service and receiver class names to
 * ComponentChecker. Each of the two methods has its own flag, so neither depends on the other
 * having run, and each does its work once. initSdk sets its flag only when both values were found,
 * so a call that found none reads the config again on the next call.
 */
package com.pritetor.mintegral;

import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;

import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.out.MIntegralSDKFactory;
import com.drateno.advert.config.AdConfigReader;
import com.drateno.log.Logger;
import com.drateno.log.ComponentChecker;

import java.util.Arrays;
import java.util.Map;

/**
 * Mintegral SDK 初始化，设置Activity等
 */
public class MintegralSdkManager {
    private static MintegralSdkManager instance;

    private boolean activitiesRegistered = false;
    private boolean sdkInitialized = false;

    private MintegralSdkManager() {
    }

    public static MintegralSdkManager getInstance() {
        if (instance == null) {
            instance = new MintegralSdkManager();
        }
        return instance;
    }

    /**
     * 设置 Mintegral Activity
     */
    public void registerActivities(Activity activity) {
        if (activitiesRegistered == false) {
            ComponentChecker.checkActivities(activity, Arrays.asList("com.mintegral.msdk.activity.MTGCommonActivity",
                    "com.mintegral.msdk.reward.player.MTGRewardVideoActivity",
                    "com.mintegral.msdk.mtgjscommon.authority.activity.MTGAuthorityActivity"));
            ComponentChecker.checkServices(activity, Arrays.asList("com.mintegral.msdk.shell.MTGService"));
            ComponentChecker.checkReceivers(activity, Arrays.asList("com.alphab.receiver.AlphabReceiver",
                    "com.mintegral.msdk.click.AppReceiver"));

            activitiesRegistered = true;
        }
    }

    public void initSdk(final Activity activity) {
        if (sdkInitialized == false) {
            MintegralConfig.appId = AdConfigReader.getConfigValue(AdConfigReader.AdPlatform.Platform_VideoAd, "mintegral", "ad_mintegral_appid");
            MintegralConfig.appKey = AdConfigReader.getConfigValue(AdConfigReader.AdPlatform.Platform_VideoAd, "mintegral", "ad_mintegral_appkey");
            // Falls back to the interstitial config when either value is missing from the video
            // config; both are replaced together, so a video app id with no video key still gives
            // way to the interstitial pair.
            if (TextUtils.isEmpty(MintegralConfig.appId) || TextUtils.isEmpty(MintegralConfig.appKey)) {
                MintegralConfig.appId = AdConfigReader.getConfigValue(AdConfigReader.AdPlatform.Platform_InterstitialAd, "mintegral", "ad_mintegral_appid");
                MintegralConfig.appKey = AdConfigReader.getConfigValue(AdConfigReader.AdPlatform.Platform_InterstitialAd, "mintegral", "ad_mintegral_appkey");
            }
            if (TextUtils.isEmpty(MintegralConfig.appId) || TextUtils.isEmpty(MintegralConfig.appKey)) {
                Logger.warn("Mobvista  key未获取到");
            } else {
                Logger.info("Mobvista  appid:  " + MintegralConfig.appId);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Looper.prepare gives this new thread a message queue, and Looper.loop
                        // below blocks, keeping the thread alive to process messages posted to it.
                        Looper.prepare();

                        MIntegralSDK sdk = MIntegralSDKFactory.getMIntegralSDK();
                        Map<String, String> preferenceMap = sdk.getMTGConfigurationMap(MintegralConfig.appId, MintegralConfig.appKey);
                        sdk.init(preferenceMap, activity.getApplication());

                        Looper.loop();
                    }
                }).start();

                // The flag is set right after the thread starts, before sdk.init has necessarily
                // run.
                sdkInitialized = true;
            }
        }
    }
}
