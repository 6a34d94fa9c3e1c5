/*
 * Static facade the game calls, forwarding every method to the AdvertHelper singleton. Startup
 * goes through initSDK, followed by lifecycle callbacks, readiness checks and show calls for
 * interstitial, video and banner ads. Results reach the game through the callback objects it
 * passes to the show methods. The only state held here is the openLog flag.
 */
package com.drateno.advert.open;

import android.app.Activity;

import com.drateno.advert.callback.BannerCallback;
import com.drateno.advert.callback.InterstitialCallback;
import com.drateno.advert.callback.VideoCallback;
import com.drateno.advert.helper.AdvertHelper;
import com.drateno.log.Logger;

/**
 * 广告SDK对外接口
 */
public class Yodo1Advert {

    /**
     * 测试模式：打开日志并校验各渠道的组件
     */
    public static boolean openLog = false;

    /**
     * initSDK takes the place of an onCreate forwarder, calling AdvertHelper.onCreate before
     * initialize with the app key.
     */
    public static void initSDK(Activity activity, String appKey) {
        AdvertHelper.getInstance().onCreate(activity);
        AdvertHelper.getInstance().initialize(activity, appKey);
    }

    /**
     * One flag drives all three settings, so openLog and Logger's debug and info output turn on or
     * off together.
     */
    public static void setOnLog(boolean enabled) {
        openLog = enabled;
        Logger.setDebugEnabled(enabled);
        Logger.setInfoEnabled(enabled);
    }

    public static void onStart(Activity activity) {
        AdvertHelper.getInstance().onStart(activity);
    }

    public static void onResume(Activity activity) {
        AdvertHelper.getInstance().onResume(activity);
    }

    public static void onPause(Activity activity) {
        AdvertHelper.getInstance().onPause(activity);
    }

    public static void onStop(Activity activity) {
        AdvertHelper.getInstance().onStop(activity);
    }

    public static void onDestroy(Activity activity) {
        AdvertHelper.getInstance().onDestroy(activity);
    }

    /**
     * The result comes from AdvertHelper.preloadInterstitial, while videoIsReady asks
     * isVideoAdLoaded.
     */
    public static boolean interstitialIsReady(Activity activity) {
        return AdvertHelper.getInstance().preloadInterstitial(activity);
    }

    public static void showInterstitial(Activity activity, InterstitialCallback callback) {
        AdvertHelper.getInstance().showInterstitialAd(activity, callback);
    }

    public static boolean videoIsReady(Activity activity) {
        return AdvertHelper.getInstance().isVideoAdLoaded(activity);
    }

    public static void showVideo(Activity activity, VideoCallback callback) {
        AdvertHelper.getInstance().showVideoAd(activity, callback);
    }

    public static void SetBannerAlign(Activity activity, int align) {
        AdvertHelper.getInstance().setBannerAlign(activity, align);
    }

    public static void ShowBanner(Activity activity, BannerCallback callback) {
        AdvertHelper.getInstance().showBannerAd(activity, callback);
    }
}
