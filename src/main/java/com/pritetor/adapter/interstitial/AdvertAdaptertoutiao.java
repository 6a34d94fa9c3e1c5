/*
 * Wraps a full-screen video ad from the Toutiao SDK in the InterstitialAdvert contract. onCreate
 * reads the slot id from ad config, fixes the ad orientation from the activity's current
 * configuration, and creates the TTAdNative loader. reloadInterstitialAdvert then requests one ad,
 * and the shared adLister field stores it and reports the load outcome to the latest reload
 * listener. showIntersititalAdvert plays the stored ad once and clears it, so each show needs a
 * fresh reload. Show, click and close are sent as events 4, 2 and 0 to the listener from the
 * latest show call.
 */
package com.pritetor.adapter.interstitial;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.drateno.advert.interstitial.InterstitialAdvert;
import com.drateno.advert.interstitial.InterstitialListener;
import com.drateno.advert.interstitial.InterstitialReloadListener;
import com.drateno.advert.config.AdConfigReader;
import com.drateno.log.Logger;
import com.pritetor.toutiao.ToutiaoSdkManager;

public class AdvertAdaptertoutiao extends InterstitialAdvert {

    private InterstitialListener adCallBack;
    /**
     * Set by each reload call, so results of an earlier pending load reach whichever listener was
     * registered last.
     */
    private InterstitialReloadListener callback;
    private String interstitial_id;
    private TTAdNative mTTAdNative;
    /**
     * Holds the one ad ready to show. It is set when the SDK delivers an ad and cleared right
     * after it is shown, and this is what interstitialAdvertIsLoaded tests.
     */
    private TTFullScreenVideoAd mttFullVideoAd;
    /**
     * Chosen once in onCreate from the activity's configuration; rotating the activity later does
     * not change it.
     */
    private int orientation;

    private TTAdNative.FullScreenVideoAdListener adLister = new TTAdNative.FullScreenVideoAdListener() {
        @Override
        public void onError(int code, String message) {
            Logger.error("toutiao " + "reloadInterstitialAdvert" + " onError code==" + code + "  message==" + message);
            // A failed load is reported as result 0 and is not retried here.
            if (callback != null) {
                callback.onReloadResult(0, getAdvertCode());
            }
        }

        @Override
        public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
            // The ad is stored on delivery, before onFullScreenVideoCached sends result 1, so
            // interstitialAdvertIsLoaded can already return true while the reload listener has not
            // yet heard of success.
            mttFullVideoAd = ad;
            mttFullVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                @Override
                public void onAdShow() {
                    Logger.info("头条插屏广告show");
                    if (adCallBack != null) {
                        adCallBack.onAdvertEvent(4, getAdvertCode());
                    }
                }

                @Override
                public void onAdVideoBarClick() {
                    Logger.info("头条插屏广告被点击");
                    if (adCallBack != null) {
                        adCallBack.onAdvertEvent(2, getAdvertCode());
                    }
                }

                @Override
                public void onAdClose() {
                    Logger.info("头条插屏广告广告关闭");
                    if (adCallBack != null) {
                        adCallBack.onAdvertEvent(0, getAdvertCode());
                    }
                }

                @Override
                public void onVideoComplete() {
                    Logger.info("头条插屏广告广告播放完成");
                }

                @Override
                public void onSkippedVideo() {
                    Logger.info("头条插屏广告广告跳过");
                }
            });
        }

        @Override
        public void onFullScreenVideoCached() {
            // Success is reported only once the video is cached, not when the ad object arrives.
            if (callback != null) {
                callback.onReloadResult(1, getAdvertCode());
            }
        }
    };

    @Override
    public void showIntersititalAdvert(Activity activity, InterstitialListener listener) {
        // Stored before the checks so the interaction listener set on load sends later show, click
        // and close events to this caller. The listener must be non-null because both failure
        // paths call it directly.
        adCallBack = listener;
        if (TextUtils.isEmpty(interstitial_id)) {
            Logger.error("toutiao  interstitial_id is null");
            listener.onAdvertError(2, "未获取到在线参数，插屏广告位id", getAdvertCode());
            return;
        }

        if (mttFullVideoAd != null) {
            mttFullVideoAd.showFullScreenVideoAd(activity);
            // Cleared at once so the same ad is never shown twice; interstitialAdvertIsLoaded
            // returns false until the next successful load.
            mttFullVideoAd = null;
        } else {
            listener.onAdvertError(2, "未成功预加载", getAdvertCode());
        }

    }

    @Override
    public void reloadInterstitialAdvert(Activity activity, InterstitialReloadListener reloadListener) {
        this.callback = reloadListener;
        if (TextUtils.isEmpty(interstitial_id)) {
            Logger.error("toutiao  interstitial_id is null");
            // Returns without calling reloadListener, so a caller waiting for a reload result gets
            // none when the slot id is missing.
            return;
        }
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(interstitial_id)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setOrientation(orientation)
                .build();
        // mTTAdNative is non-null here only if onCreate has already run, since onCreate creates it
        // whenever the slot id is non-empty and this line is reached only with a non-empty id.
        mTTAdNative.loadFullScreenVideoAd(adSlot, adLister);
    }

    @Override
    public boolean interstitialAdvertIsLoaded(Activity activity) {
        return mttFullVideoAd != null;
    }

    @Override
    public void onCreate(Activity activity) {
        interstitial_id = AdConfigReader.getConfigValue(AdConfigReader.AdPlatform.Platform_InterstitialAd, "Toutiao", "ad_toutiao_interstitial_id");
        if (TextUtils.isEmpty(interstitial_id)) {
            Logger.error("toutiao  interstitial_id is null");
            return;
        }
        Configuration mConfiguration = activity.getResources().getConfiguration(); //获取设置的配置信息
        int ori = mConfiguration.orientation; //获取屏幕方向
        // Every orientation other than portrait, including landscape and undefined, maps to
        // horizontal ads.
        if (ori == Configuration.ORIENTATION_PORTRAIT) {
            orientation = TTAdConstant.VERTICAL;
        } else {
            orientation = TTAdConstant.HORIZONTAL;
        }
        mTTAdNative = ToutiaoSdkManager.getAdManager(activity).createAdNative(activity);
    }

    @Override
    public String getAdvertCode() {
        // The same code is passed as the source in each reload result, event and error this
        // adapter reports.
        return "Toutiao";
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onCreateApplication(Application application) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }
}
