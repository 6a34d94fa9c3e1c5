/*
 * Adapts a Mintegral interstitial video handler to InterstitialAdvert. onCreate initialises the
 * SDK through MintegralSdkManager, reads the unit ID and, if it is present, builds the handler and
 * attaches one listener for its whole lifetime. reloadInterstitialAdvert asks the handler to load,
 * the listener sets isLoded and reports through the stored reload callback, and
 * showIntersititalAdvert plays the video only while isLoded is true. Display, click, close and
 * show-failure events go to the callback passed to the latest show call.
 */
package com.pritetor.adapter.interstitial;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.mintegral.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mintegral.msdk.interstitialvideo.out.MTGInterstitialVideoHandler;
import com.drateno.advert.config.AdConfigReader;
import com.drateno.advert.interstitial.InterstitialAdvert;
import com.drateno.advert.interstitial.InterstitialListener;
import com.drateno.advert.interstitial.InterstitialReloadListener;
import com.drateno.log.Logger;
import com.pritetor.mintegral.MintegralSdkManager;

/**
 * Mintegral  广告插屏
 */
public class AdvertAdaptermintegral extends InterstitialAdvert {


    /**
     * Stays null when the unit ID is missing, which turns reload into a no-op and every show into
     * an error.
     */
    private MTGInterstitialVideoHandler mMtgInterstitalVideoHandler;//Mintegral  插屏视频对象
    private InterstitialReloadListener callback;//预加载成功的回调
    /**
     * Set only by onVideoLoadSuccess and cleared after each show attempt.
     */
    private boolean isLoded = false;
    private InterstitialListener intersititalCallback;//播放回调

    @Override
    public void showIntersititalAdvert(Activity activity, InterstitialListener intersititalCallback) {
        this.intersititalCallback = intersititalCallback;
        Logger.info("Mintegral showIntersititalAdvert");
        // Requires both the handler and a finished video load; isLoded is cleared afterwards on
        // either path, so each load allows one show.
        if (mMtgInterstitalVideoHandler != null && isLoded) {
            mMtgInterstitalVideoHandler.show();
        } else {
            // Code 2 with "未成功预加载" matches the not-preloaded error sent by the other interstitial
            // adapters.
            intersititalCallback.onAdvertError(2, "未成功预加载", getAdvertCode());
        }
        isLoded = false;
    }

    @Override
    public void reloadInterstitialAdvert(Activity activity, InterstitialReloadListener callback
    ) {
        Logger.info("Mintegral reloadInterstitialAdvert");
        // The callback is kept even when the handler is null, but then nothing will ever call it.
        this.callback = callback;
        // Unlike the GDT adapter, isLoded is not reset here, so a video that is ready but not yet
        // shown stays showable while a new load runs.
        if (mMtgInterstitalVideoHandler != null) {
            mMtgInterstitalVideoHandler.load();
        }
    }


    @Override
    public boolean interstitialAdvertIsLoaded(Activity activity) {
        return isLoded;
    }


    @Override
    public void onCreate(Activity activity) {
        //初始化SDK
        MintegralSdkManager.getInstance().initSdk(activity);
        String intersitialVideoUnitId = AdConfigReader.getConfigValue(AdConfigReader.AdPlatform.Platform_InterstitialAd, "mintegral",
                "ad_mintegral_interstitialUnitId");
        // Returning here leaves the handler null; SDK initialisation above has already run.
        if (TextUtils.isEmpty(intersitialVideoUnitId)) {
            Logger.warn("Mintegral  InterstitialVideoUnitId未获取到");
            return;
        }
        Logger.info("Mintegral  InterstitialVideo  UniteId :  " + intersitialVideoUnitId);
        mMtgInterstitalVideoHandler = new MTGInterstitialVideoHandler(activity, intersitialVideoUnitId);

        mMtgInterstitalVideoHandler.setInterstitialVideoListener(new InterstitialVideoListener() {
            @Override
            public void onLoadSuccess(String unitId) {
                // onLoadSuccess only logs; readiness waits for onVideoLoadSuccess.
                Logger.debug("Mintegral  onLoadSuccess");
            }

            @Override
            public void onVideoLoadSuccess(String unitId) {
                Logger.debug("Mintegral  onVideoLoadSuccess");
                isLoded = true;
                if (callback != null) {
                    callback.onReloadResult(1, getAdvertCode());
                }
            }

            @Override
            public void onVideoLoadFail(String errorMsg) {
                // Reports result 0 without changing isLoded.
                Logger.debug("Mintegral  onInterstitialVideoLoadFail ： " + errorMsg);
                if (callback != null) {
                    callback.onReloadResult(0, getAdvertCode());
                }
            }

            @Override
            public void onShowFail(String errorMsg) {
                // The SDK's message is passed through as the error text with code 0.
                Logger.debug("Mintegral  onShowFail=" + errorMsg);
                if (intersititalCallback != null) {
                    intersititalCallback.onAdvertError(0, errorMsg, getAdvertCode());
                }
            }

            @Override
            public void onAdShow() {
                Logger.debug("Mintegral  onAdShow");
                if (intersititalCallback != null) {
                    intersititalCallback.onAdvertEvent(4, getAdvertCode());
                }
            }

            @Override
            public void onAdClose(boolean isCompleteView) {
                // Close is reported with code 0 whether or not the video was watched to the end.
                Logger.debug("Mintegral  onAdClose :" + isCompleteView);
                if (intersititalCallback != null) {
                    intersititalCallback.onAdvertEvent(0, getAdvertCode());
                }
            }

            @Override
            public void onVideoAdClicked(String unitId) {
                Logger.debug("Mintegral  onVideoAdClicked");
                if (intersititalCallback != null) {
                    intersititalCallback.onAdvertEvent(2, getAdvertCode());
                }
            }
        });
    }

    @Override
    public String getAdvertCode() {
        return "mintegral";
    }

    @Override
    public void validateAdsAdapter(Activity activity) {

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
