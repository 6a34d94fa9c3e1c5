/*
 * Wraps the Uniplay SDK's InterstitialAd in the InterstitialAdvert contract. onCreate reads the
 * interstitial id from ad config into UniplayConfig.appId and builds one InterstitialAd bound to
 * the adListener field. reloadInterstitialAdvert asks that same object to load again, and show
 * plays it when the SDK reports it ready. Load outcomes go to the latest reload listener as result
 * 1 or 0, while show, click and close reach the latest show listener as events 4, 2 and 0.
 */
package com.pritetor.adapter.interstitial;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.uniplay.adsdk.InterstitialAd;
import com.uniplay.adsdk.InterstitialAdListener;
import com.drateno.advert.interstitial.InterstitialAdvert;
import com.drateno.advert.interstitial.InterstitialListener;
import com.drateno.advert.interstitial.InterstitialReloadListener;
import com.drateno.advert.config.AdConfigReader;
import com.drateno.log.Logger;
import com.pritetor.uniplay.UniplayConfig;
import com.pritetor.uniplay.UniplaySdkManager;

public class AdvertAdapteruniplay extends InterstitialAdvert {

    /**
     * Replaced on every reload call; only the latest listener hears ready or failed results.
     */
    private InterstitialReloadListener callback;
    private InterstitialAd interstitialAd;
    private InterstitialListener interstitialCallback;

    private InterstitialAdListener adListener = new InterstitialAdListener() {
        @Override
        public void onInterstitialAdReady() {
            if (callback != null) {
                // Result 1 is sent when the SDK reports the ad ready, the same state that show and
                // interstitialAdvertIsLoaded check.
                callback.onReloadResult(1, getAdvertCode());
            }
        }

        @Override
        public void onInterstitialAdShow() {
            if (interstitialCallback != null) {
                interstitialCallback.onAdvertEvent(4, "Uniplay");
            }
        }

        @Override
        public void onInterstitialAdClick() {
            if (interstitialCallback != null) {
                interstitialCallback.onAdvertEvent(2, "Uniplay");
            }
        }

        @Override
        public void onInterstitialAdFailed(String error) {
            Logger.info("uniplay, " + " onInterstitialAdFailed ： " + error);
            if (callback != null) {
                callback.onReloadResult(0, getAdvertCode());
            }
        }

        @Override
        public void onInterstitialAdClose() {
            Logger.info("uniplay, " + " onInterstitialAdClose " + " ");
            if (interstitialCallback != null) {
                interstitialCallback.onAdvertEvent(0, "Uniplay");
            }
        }
    };

    @Override
    public void showIntersititalAdvert(Activity activity, InterstitialListener listener) {
        // Saved first so adListener can forward show, click and close events to this caller; the
        // listener must be non-null because both failure paths call it.
        interstitialCallback = listener;
        Logger.info("drateno advert uniplay, " + " call" + " showIntersititalAdvert...");
        // The id is held in UniplayConfig.appId and written by onCreate. An empty value here means
        // onCreate found no configured id and never created interstitialAd.
        if (TextUtils.isEmpty(UniplayConfig.appId)) {
            listener.onAdvertError(2, "Uniplay INTERSTITIAL_ID  null", "Uniplay");
            Logger.error("Uniplay INTERSTITIAL_ID  null");
            return;
        }
        // Readiness is left to the SDK object. The ad is not cleared after showing, so whether it
        // is ready afterwards depends on the SDK.
        if (interstitialAd != null && interstitialAd.isInterstitialAdReady()) {
            interstitialAd.showInterstitialAd(activity);
        } else {
            listener.onAdvertError(2, "未成功预加载", "Uniplay");
        }
    }

    @Override
    public void reloadInterstitialAdvert(Activity activity, InterstitialReloadListener reloadListener) {
        callback = reloadListener;
        if (TextUtils.isEmpty(UniplayConfig.appId)) {
            Logger.error("Uniplay INTERSTITIAL_ID  null");
            // Returns without calling reloadListener, so no result is reported for a missing id.
            return;
        }

        // interstitialAd exists only if onCreate ran with a non-empty id; otherwise the load is
        // skipped and reloadListener hears nothing.
        if (interstitialAd != null) {
            interstitialAd.loadInterstitialAd();
        }
    }

    @Override
    public boolean interstitialAdvertIsLoaded(Activity activity) {
        return interstitialAd != null && interstitialAd.isInterstitialAdReady();
    }

    @Override
    public void validateAdsAdapter(Activity context) {
        // Hands the activity to the Uniplay SDK manager singleton.
        UniplaySdkManager.getInstance().registerActivities(context);
    }

    @Override
    public void onCreate(Activity activity) {
        // Writes the class-level UniplayConfig.appId, so other readers of that field see the
        // interstitial id too.
        UniplayConfig.appId = AdConfigReader.getConfigValue(AdConfigReader.AdPlatform.Platform_InterstitialAd, "Uniplay", "ad_uniplay_interstitial_id");
        if (TextUtils.isEmpty(UniplayConfig.appId)) {
            Logger.error("Uniplay INTERSTITIAL_ID  null");
            return;
        }
        interstitialAd = new InterstitialAd(activity, UniplayConfig.appId);
        interstitialAd.setInterstitialAdListener(adListener);
    }

    @Override
    public String getAdvertCode() {
        return "Uniplay";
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
