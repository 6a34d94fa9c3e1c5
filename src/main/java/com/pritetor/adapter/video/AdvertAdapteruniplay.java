/*
 * Connects the Uniplay `VideoAd` singleton to the `VideoAdvert` framework. `onCreate` reads the
 * app key into the static `UniplayConfig.appKey` and initialises the SDK with one shared listener.
 * `reloadVideoAdvert` and `showVideoAdvert` both return early while that key is empty, so
 * `onCreate` must run first. The listener sends load outcomes to the stored reload callback (1 on
 * ready, 2 on failure) and playback events to the stored video callback (4 on start, 5 on
 * complete, 0 on close).
 */
package com.pritetor.adapter.video;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.uniplay.adsdk.VideoAd;
import com.uniplay.adsdk.VideoAdListener;
import com.drateno.advert.config.AdConfigReader;
import com.drateno.advert.config.AdConfigReader.AdPlatform;
import com.drateno.advert.video.VideoAdvert;
import com.drateno.advert.video.ReloadCallback;
import com.drateno.advert.video.VideoCallback2;
import com.drateno.log.Logger;
import com.pritetor.uniplay.UniplayConfig;

public class AdvertAdapteruniplay extends VideoAdvert {

    /**
     * Set by `showVideoAdvert` and null until the first show, which is why every listener method
     * checks it before use.
     */
    private VideoCallback2 callback;
    /**
     * Set by `reloadVideoAdvert` and read only by the load-result methods of the listener.
     */
    private ReloadCallback reloadCallback;

    /**
     * A single listener instance is handed to `init` once, so each later load or play reports
     * through whichever callbacks the fields hold at that moment.
     */
    private VideoAdListener videoAdListener = new VideoAdListener() {
        @Override
        public void onVideoAdReady() {
            Logger.info("Uniplay  onVideoAdReady");
            // If no reload has been requested yet, a ready event goes unreported.
            if (reloadCallback != null)
                reloadCallback.onReloadResult(1, getAdvertCode());
        }

        @Override
        public void onVideoAdProgress(int current, int total) {

        }

        @Override
        public void onVideoAdStart() {
            if (callback != null)
                callback.onAdvertEvent(4, getAdvertCode());
        }

        @Override
        public void onVideoAdFailed(String error) {
            Logger.error("Uniplay,   onVideoAdFailed. : " + error);
            if (reloadCallback != null)
                reloadCallback.onReloadResult(2, getAdvertCode());
        }

        @Override
        public void onVideoAdComplete() {
            if (callback != null)
                callback.onAdvertEvent(5, getAdvertCode());
        }

        @Override
        public void onVideoAdClose() {
            if (callback != null) {
                callback.onAdvertEvent(0, getAdvertCode());
            }
        }
    };

    @Override
    public void onCreateApplication(Application application) {

    }

    @Override
    public void onCreate(Activity activity) {
        // The key is kept in a static field so that reload and show can later tell whether
        // initialisation took place.
        UniplayConfig.appKey = AdConfigReader.getConfigValue(AdPlatform.Platform_VideoAd, "Uniplay", "ad_uniplay_video_id");

        // With an empty key the SDK is never initialised, and the same check makes reload and show
        // return early.
        if (TextUtils.isEmpty(UniplayConfig.appKey)) {
            Logger.warn("Uniplay VideoId  null");
            return;
        }
        VideoAd.getInstance().init(activity, UniplayConfig.appKey, videoAdListener);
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
        return "Uniplay";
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
        // Readiness is asked of the SDK each time, since no local flag is kept.
        return VideoAd.getInstance().isVideoReady();
    }


    @Override
    public void reloadVideoAdvert(Activity activity, ReloadCallback callback) {
        // The callback is stored before the key check, so it is replaced even when this call
        // returns without reporting anything.
        reloadCallback = callback;
        if (TextUtils.isEmpty(UniplayConfig.appKey)) {
            Logger.warn("Uniplay VideoId  null");
            return;
        }
        // When a video is already ready, nothing is loaded and this method reports no result
        // itself, so callers should check `videoAdvertIsLoaded`.
        if (!videoAdvertIsLoaded(activity)) {
            Logger.error("Uniplay,   reloadVideoAdvert...");
            VideoAd.getInstance().loadVideoAd();
        } else {
            Logger.error("Uniplay,   本地有缓存，不去reloadVideoAdvert...");
        }
    }

    @Override
    public void showVideoAdvert(Activity activity, VideoCallback2 videoCallback) {
        Logger.error("Uniplay,   showVideoAdvert...");
        // The callback is stored before any check so that listener events from this playback reach
        // the current caller.
        callback = videoCallback;
        if (TextUtils.isEmpty(UniplayConfig.appKey)) {
            callback.onAdvertError(2, "未成功预加载", "Uniplay");
            Logger.warn("Uniplay VideoId  null");
            return;
        }
        // Showing never starts a load: an unready video yields error 2, and the caller has to
        // reload first.
        if (VideoAd.getInstance().isVideoReady()) {
            VideoAd.getInstance().playVideoAd();
        } else {
            videoCallback.onAdvertError(2, "未成功预加载", "Uniplay");
        }
    }
}
