/*
 * Plays Vungle interstitials through the InterstitialAdvert contract using Vungle's static API
 * instead of an ad object per adapter. onCreate hands initialization to VungleSdkManager, and the
 * app id and interstitial placement id are read from VungleConfig on each call.
 * reloadInterstitialAdvert loads the placement only once Vungle reports itself initialized, and
 * vungleLoadAdCallback sends the result to the latest reload listener. showIntersititalAdvert
 * plays the ad when Vungle.canPlayAd allows, and vunglePlayAdCallback forwards start, click, end
 * and errors to the latest show listener.
 */
package com.pritetor.adapter.interstitial;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.vungle.warren.AdConfig;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.drateno.advert.interstitial.InterstitialAdvert;
import com.drateno.advert.interstitial.InterstitialListener;
import com.drateno.advert.interstitial.InterstitialReloadListener;
import com.drateno.log.Logger;
import com.pritetor.vungle.VungleConfig;
import com.pritetor.vungle.VungleSdkManager;

import java.util.HashMap;
import java.util.Map;

public class AdvertAdaptervungle_cn extends InterstitialAdvert {

    /*** ad callback ***/
    private InterstitialReloadListener callback;
    /**
     * Set by each show call and read by vunglePlayAdCallback, so only the latest listener receives
     * play events.
     */
    private InterstitialListener intersititalCallback;

    /**
     * Vungle LoadAdCallback
     */
    private final LoadAdCallback vungleLoadAdCallback = new LoadAdCallback() {
        @Override
        public void onAdLoad(String placementReferenceId) {
            // A successful load of any placement reports result 1, because placementReferenceId is
            // not compared here.
            if (callback != null) {
                callback.onReloadResult(1, getAdvertCode());
            }
        }

        @Override
        public void onError(String placementReferenceId, Throwable throwable) {
            Logger.debug("Vungle, LoadAdCallback onError : " + placementReferenceId + "   Throwable : " + throwable.getCause());
            if (callback != null) {
                callback.onReloadResult(0, getAdvertCode());
            }
        }
    };

    /**
     * Vungle PlayAdCallback
     */
    private final PlayAdCallback vunglePlayAdCallback = new PlayAdCallback() {
        @Override
        public void onAdStart(String placementId) {

            // Events for other placements are ignored, so only the interstitial placement reports
            // event 4.
            if (placementId.equals(VungleConfig.interstitialPlacementId)) {
                if (intersititalCallback != null) {
                    intersititalCallback.onAdvertEvent(4, "vungle_cn");
                }
            }
        }

        @Override
        public void onAdEnd(String placementId, boolean completed, boolean clicked) {
            if (placementId.equals(VungleConfig.interstitialPlacementId)) {
                if (intersititalCallback != null) {
                    // A click is reported only when the ad ends, as event 2 just before close
                    // event 0; an ad closed without a click sends only 0.
                    if (clicked) {
                        intersititalCallback.onAdvertEvent(2, "vungle_cn");
                    }
                    intersititalCallback.onAdvertEvent(0, "vungle_cn");
                }
            }
        }

        @Override
        public void onError(String placementReferenceId, Throwable throwable) {
            Logger.debug("Vungle, " + " onError : " + placementReferenceId + "   Throwable : " + throwable.getCause());
            // Unlike start and end, errors are not filtered by placement and reach the show
            // listener with code 0 and the throwable's message.
            if (intersititalCallback != null) {
                intersititalCallback.onAdvertError(0, throwable.getMessage(), "vungle_cn");
            }
        }
    };

    @Override
    public void validateAdsAdapter(Activity context) {
        // Registers the activity with the VungleSdkManager singleton.
        VungleSdkManager.getInstance().registerActivities(context);
    }

    @Override
    public void onCreate(Activity activity) {
        VungleSdkManager.getInstance().init(activity);
    }

    @Override
    public void showIntersititalAdvert(Activity activity, InterstitialListener listener) {
        Logger.debug("Vungle, showVideoAdvert");
        this.intersititalCallback = listener;
        // The app id is checked here but not in reloadInterstitialAdvert, which depends only on
        // the placement id and Vungle's initialized state.
        if (TextUtils.isEmpty(VungleConfig.appId)) {
            Logger.info("Vungle " + " appid " + " is null");
            listener.onAdvertError(2, "Vungle " + " appid " + " is null", getAdvertCode());
            return;
        }

        if (TextUtils.isEmpty(VungleConfig.interstitialPlacementId)) {
            Logger.info("Vungle intertitial placementid is null");
            listener.onAdvertError(2, "Vungle " + " intertitial placementid " + " is null", getAdvertCode());
            return;
        }

        // Vungle.canPlayAd decides playability here, the same check interstitialAdvertIsLoaded
        // uses, so the two agree.
        if (Vungle.canPlayAd(VungleConfig.interstitialPlacementId)) {
            // A new AdConfig carrying the direct_download extra setting is built for each play.
            AdConfig adConfig = new AdConfig();
            Map<String, Object> extraSettings = new HashMap<>();
            extraSettings.put("direct_download", true);
            adConfig.setExtraSettings(extraSettings);
            Vungle.playAd(VungleConfig.interstitialPlacementId, adConfig, vunglePlayAdCallback);
        } else {
            listener.onAdvertError(2, "未成功预加载", getAdvertCode());
        }
    }

    @Override
    public void reloadInterstitialAdvert(Activity activity, InterstitialReloadListener reloadListener) {
        this.callback = reloadListener;

        // Returns without calling reloadListener when no placement id is set.
        if (TextUtils.isEmpty(VungleConfig.interstitialPlacementId)) {
            Logger.info("Vungle, " + " reloadInterstitialAdvert" + " Interstitial PlacementId " + " is null");
            return;
        }

        Logger.debug("Vungle, reloadInterstitialAdvert");
        // If the SDK is not yet initialized, the load is skipped and reloadListener is never
        // called, so the caller must reload again later.
        if (Vungle.isInitialized()) {
            Vungle.loadAd(VungleConfig.interstitialPlacementId, vungleLoadAdCallback);
        }
    }

    @Override
    public boolean interstitialAdvertIsLoaded(Activity activity) {
        // An empty placement id reports not loaded instead of being passed to canPlayAd.
        if (!TextUtils.isEmpty(VungleConfig.interstitialPlacementId)) {
            return Vungle.canPlayAd(VungleConfig.interstitialPlacementId);
        }
        return false;
    }

    @Override
    public String getAdvertCode() {
        return "vungle_cn";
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
