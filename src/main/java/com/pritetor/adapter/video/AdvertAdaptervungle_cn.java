/*
 * Connects Vungle to the `VideoAdvert` framework. SDK initialisation and activity registration are
 * delegated to `VungleSdkManager`, and the app id and placement id come from the static
 * `VungleConfig`. A load callback passed to `Vungle.loadAd` reports 1 or 2 to the stored reload
 * callback. A play callback passed to `Vungle.playAd` forwards start, click, completion, close and
 * errors for the configured placement to the stored video callback. Reload loads only once the SDK
 * reports itself initialised, and show plays only when `canPlayAd` is true.
 */
package com.pritetor.adapter.video;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.vungle.warren.AdConfig;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.drateno.advert.video.VideoAdvert;
import com.drateno.advert.video.ReloadCallback;
import com.drateno.advert.video.VideoCallback2;
import com.drateno.log.Logger;
import com.pritetor.vungle.VungleConfig;
import com.pritetor.vungle.VungleSdkManager;

import java.util.HashMap;
import java.util.Map;

public class AdvertAdaptervungle_cn extends VideoAdvert {
    private VideoCallback2 videoCallback;
    private ReloadCallback reloadCallback;

    /**
     * The callback is created once and reused by every `loadAd` call, so results always reach
     * whichever reload callback was stored last.
     */
    private final LoadAdCallback vungleLoadAdCallback = new LoadAdCallback() {
        @Override
        public void onAdLoad(String id) {
            if (reloadCallback != null)
                reloadCallback.onReloadResult(1, "vungle_cn");
        }

        @Override
        public void onError(String id, Throwable throwable) {
            if (reloadCallback != null)
                reloadCallback.onReloadResult(2, "vungle_cn");
        }
    };

    private final PlayAdCallback vunglePlayAdCallback = new PlayAdCallback() {
        @Override
        public void onAdStart(String id) {
            // Events whose id differs from the configured video placement are ignored.
            if (id.equals(VungleConfig.videoPlacementId) && videoCallback != null) {
                videoCallback.onAdvertEvent(4, "vungle_cn");
            }
        }

        @Override
        public void onAdEnd(String id, boolean completed, boolean isCTAClicked) {
            // The reporting order is 2 when the call-to-action was clicked, then 5 when completed,
            // then always 0. For example, a completed view without a click yields 5 then 0, and a
            // clicked but skipped view yields 2 then 0.
            if (id.equals(VungleConfig.videoPlacementId) && videoCallback != null) {
                if (isCTAClicked)
                    videoCallback.onAdvertEvent(2, "vungle_cn");
                if (completed) {
                    Logger.info("Vungle,  onAdEnd  关闭");
                    videoCallback.onAdvertEvent(5, "vungle_cn");
                }
                videoCallback.onAdvertEvent(0, "vungle_cn");
            }
        }

        @Override
        public void onError(String placementId, Throwable throwable) {
            Logger.info("Vungle,  onError : " + placementId + "   Throwable : " + throwable.getCause());
            if (videoCallback != null)
                videoCallback.onAdvertError(0, throwable.getMessage(), "vungle_cn");
        }
    };

    @Override
    public void onCreateApplication(Application application) {
    }

    @Override
    public void onCreate(Activity activity) {
        // Initialisation is left to the manager, and this class never reads the app id during
        // setup.
        VungleSdkManager.getInstance().init(activity);
    }

    @Override
    public void validateAdsAdapter(Activity activity) {
        VungleSdkManager.getInstance().registerActivities(activity);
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
        return "vungle_cn";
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
        // An empty placement id gives false without querying the SDK.
        return TextUtils.isEmpty(VungleConfig.videoPlacementId) ? false : Vungle.canPlayAd(VungleConfig.videoPlacementId);
    }

    @Override
    public void reloadVideoAdvert(Activity activity, ReloadCallback callback) {
        // The callback is stored before the placement check, so it is replaced even when nothing
        // is loaded.
        reloadCallback = callback;

        if (TextUtils.isEmpty(VungleConfig.videoPlacementId)) {
            Logger.error("Vungle,  reloadVideoAdvert Video PlacementId  is null");
            return;
        }
        Logger.info("Vungle, reloadVideoAdvert");
        // When the SDK is not yet initialised, no load is started and no result is reported from
        // here.
        if (Vungle.isInitialized()) {
            Vungle.loadAd(VungleConfig.videoPlacementId, vungleLoadAdCallback);
        }
    }

    @Override
    public void showVideoAdvert(Activity activity, VideoCallback2 callback) {
        Logger.info("Vungle, showVideoAdvert");
        videoCallback = callback;
        // The app id is checked only on show, while reload checks only the placement id.
        if (TextUtils.isEmpty(VungleConfig.appId)) {
            Logger.error("Vungle  appid  is null");
            videoCallback.onAdvertError(2, "Vungle  appid  is null", getAdvertCode());
            return;
        }
        if (TextUtils.isEmpty(VungleConfig.videoPlacementId)) {
            Logger.error("Vungle video placementid is null");
            videoCallback.onAdvertError(2, "Vungle  video placementid  is null", getAdvertCode());
            return;
        }
        if (Vungle.canPlayAd(VungleConfig.videoPlacementId)) {
            // A fresh `AdConfig` is built for each play, carrying the `direct_download` extra
            // setting.
            AdConfig config = new AdConfig();
            Map<String, Object> extraSettings = new HashMap<>();
            extraSettings.put("direct_download", true);
            config.setExtraSettings(extraSettings);
            Vungle.playAd(VungleConfig.videoPlacementId, config, vunglePlayAdCallback);
        } else {
            // No load is triggered here, so the caller must reload before showing again.
            videoCallback.onAdvertError(2, "未成功预加载", getAdvertCode());
        }
    }
}
