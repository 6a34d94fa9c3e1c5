/*
 * Provides one shared TTAdManager from TTAdManagerFactory and, on the first call, sets its app id,
 * app name and direct download network types from the ad config.
 */
package com.pritetor.toutiao;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdManagerFactory;
import com.drateno.advert.config.AdConfigReader;
import com.drateno.common.utils.AppInfoUtils;
import com.drateno.log.Logger;

public class ToutiaoSdkManager {
    private static TTAdManager adManager;
    private static boolean initialized = false;

    public static TTAdManager getAdManager(Context context) {
        if (adManager == null) {
            adManager = TTAdManagerFactory.getInstance(context);
        }

        // Double-checked locking on the static flag makes the setup run once even when threads
        // race. The flag is set even when initAdManager returned early for a missing app id, so
        // that manager is never configured later.
        if (!initialized) {
            synchronized (ToutiaoSdkManager.class) {
                if (!initialized) {
                    initAdManager(adManager, context);
                    initialized = true;
                }
            }
        }

        return adManager;
    }

    private static void initAdManager(TTAdManager manager, Context context) {

        // The interstitial config is read first, and the video config is the fallback.
        ToutiaoConfig.appId = AdConfigReader.getConfigValue(AdConfigReader.AdPlatform.Platform_InterstitialAd, "Toutiao", "ad_toutiao_appid");
        if (TextUtils.isEmpty(ToutiaoConfig.appId)) {
            ToutiaoConfig.appId = AdConfigReader.getConfigValue(AdConfigReader.AdPlatform.Platform_VideoAd, "Toutiao", "ad_toutiao_appid");
        }
        if (TextUtils.isEmpty(ToutiaoConfig.appId)) {
            Logger.warn("今日头条 appid 未设置");
            return;
        }

        manager.setAppId(ToutiaoConfig.appId)
                .setName(AppInfoUtils.getAppName(context))
                .setDirectDownloadNetworkType(4, 3);
    }


}
