/*
 * Stand-in for the Unity Ads SDK's com.unity3d.ads.UnityAds. initialize with a game id loads a plain
 * video of 15 s into the game's placements (this stand-in's dashboard gives every game the two
 * default placements, "video" and "rewardedVideo") and reports each ready; show plays one over the
 * activity (closable after 5 s) and loads it again when it finishes. Callbacks come on the main thread.
 */
package com.unity3d.ads;

import android.app.Activity;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import stubs.sdk.PlainAd;

public class UnityAds {

    public enum FinishState {
        ERROR, SKIPPED, COMPLETED
    }

    public enum UnityAdsError {
        INITIALIZE_FAILED, SHOW_ERROR
    }

    private static final List<String> PLACEMENTS = Arrays.asList("video", "rewardedVideo");

    private static IUnityAdsListener listener;
    private static boolean debugMode;
    private static boolean initialized;
    private static final Set<String> ready = new HashSet<>();

    public static void setDebugMode(boolean enabled) {
        debugMode = enabled;
    }

    public static void setListener(IUnityAdsListener adsListener) {
        listener = adsListener;
    }

    public static void initialize(Activity activity, final String gameId, IUnityAdsListener adsListener) {
        listener = adsListener;
        if (initialized) {
            return;
        }
        PlainAd.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(gameId)) {
                    listener.onUnityAdsError(UnityAdsError.INITIALIZE_FAILED, "game id empty");
                    return;
                }
                initialized = true;
                for (String placementId : PLACEMENTS) {
                    load(placementId);
                }
            }
        });
    }

    private static void load(final String placementId) {
        PlainAd.post(new Runnable() {
            @Override
            public void run() {
                ready.add(placementId);
                listener.onUnityAdsReady(placementId);
            }
        });
    }

    public static boolean isReady(String placementId) {
        return ready.contains(placementId);
    }

    public static void show(Activity activity, final String placementId) {
        if (!ready.remove(placementId)) {
            PlainAd.post(new Runnable() {
                @Override
                public void run() {
                    listener.onUnityAdsError(UnityAdsError.SHOW_ERROR, "placement " + placementId + " not ready");
                }
            });
            return;
        }
        PlainAd.show(activity, 15000, 5000, new PlainAd.Listener() {
            @Override
            public void onShow() {
                listener.onUnityAdsStart(placementId);
            }

            @Override
            public void onClick() {
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onClose(boolean completed) {
                listener.onUnityAdsFinish(placementId, completed ? FinishState.COMPLETED : FinishState.SKIPPED);
                load(placementId);
            }
        });
    }
}
