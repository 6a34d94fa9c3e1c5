/*
 * Stand-in for the Vungle ad SDK's com.vungle.warren.Vungle: init with an app id, loads a plain ad per
 * placement, and plays it in its own activity (com.vungle.warren.ui.VungleActivity), started from the
 * application context as the real SDK does. Callbacks come on the main thread.
 */
package com.vungle.warren;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.vungle.warren.ui.VungleActivity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import stubs.sdk.PlainAd;

public class Vungle {
    /** Whether a loaded ad plays; when not, every play fails. */
    public static boolean playable = true;

    private static Context context;
    private static volatile boolean initialized;
    private static String userImei;
    private static final Set<String> loaded = new HashSet<>();
    private static final Map<String, PlayAdCallback> playing = new HashMap<>();

    public static void init(final String appId, Context appContext, final InitCallback callback) {
        context = appContext;
        PlainAd.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(appId)) {
                    callback.onError(new IllegalArgumentException("app id empty"));
                    return;
                }
                initialized = true;
                callback.onSuccess();
            }
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setUserIMEI(String imei) {
        userImei = imei;
    }

    public static void loadAd(final String placementId, final LoadAdCallback callback) {
        PlainAd.post(new Runnable() {
            @Override
            public void run() {
                if (!initialized) {
                    callback.onError(placementId, new IllegalStateException("not initialized"));
                    return;
                }
                loaded.add(placementId);
                callback.onAdLoad(placementId);
            }
        });
    }

    public static boolean canPlayAd(String placementId) {
        return loaded.contains(placementId);
    }

    public static void playAd(final String placementId, AdConfig config, final PlayAdCallback callback) {
        if (!loaded.remove(placementId) || !playable) {
            PlainAd.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(placementId, new IllegalStateException("no ad loaded"));
                }
            });
            return;
        }
        playing.put(placementId, callback);
        Intent intent = new Intent(context, VungleActivity.class);
        intent.putExtra(VungleActivity.EXTRA_PLACEMENT, placementId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** For VungleActivity: the callback of the placement being played. */
    public static PlayAdCallback takePlayCallback(String placementId) {
        return playing.remove(placementId);
    }
}
