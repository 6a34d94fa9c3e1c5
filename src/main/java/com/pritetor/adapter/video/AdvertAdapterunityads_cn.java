/*
 * Connects Unity Ads to the `VideoAdvert` framework for one configured placement. `onCreate` reads
 * the app id and placement id and registers the listener. SDK initialisation is deferred to
 * `reloadVideoAdvert`, which reports 0 at once and then initialises with the same listener, so 1
 * or 2 follows from the ready or error event. Readiness is tracked in `isReaday`, which the ready
 * event sets and each show attempt clears. Playback events go to the video callback set by
 * `showVideoAdvert`.
 */
package com.pritetor.adapter.video;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.drateno.advert.config.AdConfigReader;
import com.drateno.advert.config.AdConfigReader.AdPlatform;
import com.drateno.advert.video.VideoAdvert;
import com.drateno.advert.video.ReloadCallback;
import com.drateno.advert.video.VideoCallback2;
import com.drateno.log.Logger;
import com.pritetor.helper.unityads.AdvertInitializer;

public class AdvertAdapterunityads_cn extends VideoAdvert {
    private VideoCallback2 videoCallback;
    private ReloadCallback reloadCallback;

    private String appid = "";
    private String placementId = "";
    /**
     * This is the value `videoAdvertIsLoaded` returns; it is true after `onUnityAdsReady` and
     * false after `showVideoAdvert` gets past its config check.
     */
    private boolean isReaday = false;
    private IUnityAdsListener unityAdsListener = new IUnityAdsListener() {
        @Override
        public void onUnityAdsReady(String placementId) {
            isReaday = true;
            if (reloadCallback != null)
                reloadCallback.onReloadResult(1, getAdvertCode());
        }

        @Override
        public void onUnityAdsStart(String placementId) {
            Logger.info("Advert , Unityads  Video Started!");
            if (videoCallback != null)
                videoCallback.onAdvertEvent(4, getAdvertCode());
        }

        @Override
        public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
            // A `COMPLETED` finish reports 5 first, and every finish then reports 0, so a full
            // playback yields 5 followed by 0 while a skipped one yields only 0.
            if (finishState == UnityAds.FinishState.COMPLETED) {
                Logger.info("Advert , Unityads  Video Completed!");
                if (videoCallback != null)
                    videoCallback.onAdvertEvent(5, getAdvertCode());
            }
            Logger.info("Advert , Unityads  Video  onUnityAdsFinish!");
            if (videoCallback != null)
                videoCallback.onAdvertEvent(0, getAdvertCode());
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String message) {
            Logger.info("Advert , Unityads UnityAdsError ：" + unityAdsError + "  " + message);
            // SDK errors go only to the reload callback as result 2, and the video callback
            // receives nothing from this path.
            if (reloadCallback != null)
                reloadCallback.onReloadResult(2, getAdvertCode());
        }
    };

    @Override
    public void onCreateApplication(Application application) {

    }

    @Override
    public void onCreate(Activity activity) {
        appid = AdConfigReader.getConfigValue(AdPlatform.Platform_VideoAd, "unityads_cn", "ad_unityads_app_id");
        placementId = AdConfigReader.getConfigValue(AdPlatform.Platform_VideoAd, "unityads_cn", "ad_unityads_placement_id");
        // Setup goes ahead when at least one of the two ids is non-empty; when both are empty the
        // listener is not registered.
        if (TextUtils.isEmpty(appid) && TextUtils.isEmpty(placementId)) {
            Logger.info("Unityads  APPID  is null");
            return;
        }
        Logger.error("Advert , Unityads  onCreate  ： " + appid);
        UnityAds.setDebugMode(false);
        // The listener is registered here and passed to `initialize` again in `reloadVideoAdvert`.
        UnityAds.setListener(unityAdsListener);
    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    public void onRestart(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }


    @Override
    public String getAdvertCode() {
        return "unityads_cn";
    }

    @Override
    public void onDestroy(Activity activity) {

    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public boolean videoAdvertIsLoaded(Activity activity) {
        return isReaday;
    }


    @Override
    public void reloadVideoAdvert(Activity activity, ReloadCallback callback) {
        reloadCallback = callback;

        Logger.error("Advert , Unityads  reloadVideoAdvert");

        if (TextUtils.isEmpty(appid) && TextUtils.isEmpty(placementId)) {
            Logger.info("Unityads  APPID  is null");
            return;
        }
        // Result 0 is reported before initialisation starts, so a reload caller sees 0 and then 1
        // or 2 from the listener.
        reloadCallback.onReloadResult(0, getAdvertCode());
        //需要先初始化
        UnityAds.initialize(activity, appid, unityAdsListener);
    }

    @Override
    public void showVideoAdvert(Activity activity, VideoCallback2 videoCallback) {
        this.videoCallback = videoCallback;
        Logger.error("Advert , Unityads  showVideoAdvert");
        if (TextUtils.isEmpty(appid) && TextUtils.isEmpty(placementId)) {
            Logger.info("Unityads  APPID  is null");
            videoCallback.onAdvertError(2, "未成功预加载", getAdvertCode());
            return;
        }
        // This asks the SDK about the configured placement rather than reading `isReaday`.
        if (UnityAds.isReady(placementId)) {
            UnityAds.show(activity, placementId);
        } else {
            videoCallback.onAdvertError(2, "未成功预加载", getAdvertCode());
        }
        // The flag is cleared whether the ad played or the error path ran, so
        // `videoAdvertIsLoaded` stays false until the next ready event.
        isReaday = false;
    }

    @Override
    public void validateAdsAdapter(Activity activity) {
        // Validation is handed to the `AdvertInitializer` singleton.
        AdvertInitializer.getInstance().init(activity);
    }
}
