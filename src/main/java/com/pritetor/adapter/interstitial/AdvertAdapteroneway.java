/*
 * Adapts the Oneway interstitial API, used through static OWInterstitialAd calls, to
 * InterstitialAdvert. onCreate initialises the SDK and registers the adapter's listener; from then
 * on only that listener sets isLoaded, on onAdReady, and it forwards load results to the reload
 * callback and display events to the playback callback. reloadInterstitialAdvert issues no load
 * request; it only stores the callback that later results are sent to.
 */
package com.pritetor.adapter.interstitial;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.drateno.advert.interstitial.InterstitialAdvert;
import com.drateno.advert.interstitial.InterstitialListener;
import com.drateno.advert.interstitial.InterstitialReloadListener;
import com.pritetor.oneway.OnewaySdkManager;

import mobi.oneway.sdk.OWInterstitialAd;
import mobi.oneway.sdk.OWInterstitialAdListener;
import mobi.oneway.sdk.OnewayAdCloseType;
import mobi.oneway.sdk.OnewaySdkError;

public class AdvertAdapteroneway extends InterstitialAdvert {

    /**
     * Set true only by onAdReady and cleared after each show attempt; onSdkError does not change
     * it.
     */
    private boolean isLoaded;
    private InterstitialListener intersititalCallback;

    private InterstitialReloadListener callback;

    @Override
    public void showIntersititalAdvert(Activity activity, InterstitialListener intersititalCallback) {
        this.intersititalCallback = intersititalCallback;
        // Both are checked: isLoaded records that onAdReady fired, and OWInterstitialAd.isReady()
        // is asked again at show time.
        if (isLoaded && OWInterstitialAd.isReady()) {
            OWInterstitialAd.show(activity);
        } else {
            this.intersititalCallback.onAdvertError(2, "未成功预加载", getAdvertCode());
        }
        // Cleared on either path, so another onAdReady is needed before the next show.
        isLoaded = false;
    }

    @Override
    public void reloadInterstitialAdvert(Activity activity, InterstitialReloadListener callback) {
        // Results from onAdReady or onSdkError that arrive before the first reload are not
        // reported, since callback is still null then.
        this.callback = callback;
    }

    @Override
    public boolean interstitialAdvertIsLoaded(Activity activity) {
        return isLoaded;
    }


    @Override
    public void onCreate(Activity activity) {
        //初始化SDK
        OnewaySdkManager.getInstance().initSdk(activity);
        // The listener field is initialised when the adapter is constructed, so it is non-null by
        // the time onCreate passes it in.
        OWInterstitialAd.init(interstitialAdListener);
    }

    private OWInterstitialAdListener interstitialAdListener = new OWInterstitialAdListener() {

        @Override
        public void onSdkError(OnewaySdkError error, String message) {
            // Any SDK error is reported as a failed load with result 0; isLoaded is left as it
            // was.
            if (callback != null) {
                callback.onReloadResult(0, getAdvertCode());
            }
        }

        // Nothing is reported here; the close event comes from onAdClose.
        @Override
        public void onAdFinish(String placementId, OnewayAdCloseType closeType) {
        }

        @Override
        public void onAdReady() {
            isLoaded = true;
            if (callback != null) {
                callback.onReloadResult(1, getAdvertCode());
            }
        }

        @Override
        public void onAdShow(String placementId) {
            if (intersititalCallback != null) {
                intersititalCallback.onAdvertEvent(4, getAdvertCode());
            }
        }

        @Override
        public void onAdClick(String placementId) {
            if (intersititalCallback != null) {
                intersititalCallback.onAdvertEvent(2, getAdvertCode());
            }
        }

        @Override
        public void onAdClose(String placementId, OnewayAdCloseType type) {
            if (intersititalCallback != null) {
                intersititalCallback.onAdvertEvent(0, getAdvertCode());
            }
        }

    };


    @Override
    public String getAdvertCode() {
        // Capitalised, unlike the lowercase codes of the other adapters.
        return "Oneway";
    }

    @Override
    public void validateAdsAdapter(Activity activity) {
        // Activity registration goes through the shared OnewaySdkManager, not OWInterstitialAd.
        OnewaySdkManager.getInstance().registerActivities(activity);
    }


    @Override
    public void onCreateApplication(Application application) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    public void onRestart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    public void onNewIntent(Activity activity, Intent intent) {

    }
}
