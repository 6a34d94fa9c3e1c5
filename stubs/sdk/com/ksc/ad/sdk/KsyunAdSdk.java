/*
 * Stand-in for the Ksyun (Jinshanyun) ad SDK's com.ksc.ad.sdk.KsyunAdSdk. init answers the app's ad
 * slots (this stand-in's console holds one rewarded video slot per app, "<appId>_reward"); loadAd
 * loads a plain rewarded video of 15 s into each slot; showAd plays it over the activity. The close
 * view shows after the configured time, or only at the end when the config hides it before.
 */
package com.ksc.ad.sdk;

import android.app.Activity;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import stubs.sdk.PlainAd;

public class KsyunAdSdk {
    /** Whether a loaded ad plays; when not, every show fails. */
    public static boolean playable = true;

    private static KsyunAdSdk instance;

    private KsyunAdSdkConfig config = new KsyunAdSdkConfig();
    private final List<String> slots = new ArrayList<>();
    private final Set<String> loaded = new HashSet<>();
    private IKsyunAdListener adListener;
    private IKsyunRewardVideoAdListener rewardListener;

    public static synchronized KsyunAdSdk getInstance() {
        if (instance == null) {
            instance = new KsyunAdSdk();
        }
        return instance;
    }

    public void init(Activity activity, final String appId, String channel, KsyunAdSdkConfig config,
                     final IKsyunAdInitResultListener listener) {
        this.config = config;
        PlainAd.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(appId)) {
                    listener.onFailure(1001, "appId empty");
                    return;
                }
                slots.clear();
                // This always makes one rewarded slot named from the app id, unlike the real SDK,
                // whose slots come from the app's settings on its server.
                slots.add(appId + "_reward");
                JSONArray array = new JSONArray();
                try {
                    for (String slot : slots) {
                        array.put(new JSONObject().put("adslot_id", slot));
                    }
                } catch (org.json.JSONException e) {
                    throw new IllegalStateException(e);
                }
                Map<String, String> result = new HashMap<>();
                result.put("KeyAdSlots", array.toString());
                listener.onSuccess(result);
            }
        });
    }

    public void setAdListener(IKsyunAdListener listener) {
        this.adListener = listener;
    }

    public void setRewardVideoAdListener(IKsyunRewardVideoAdListener listener) {
        this.rewardListener = listener;
    }

    public void loadAd(final IKsyunAdLoadListener listener) {
        PlainAd.post(new Runnable() {
            @Override
            public void run() {
                if (slots.isEmpty()) {
                    listener.onAdInfoFailed(2001, "not initialized");
                    return;
                }
                listener.onAdInfoSuccess();
                for (String slot : slots) {
                    loaded.add(slot);
                    listener.onAdLoaded(slot);
                }
            }
        });
    }

    public boolean hasAd(String slot) {
        return loaded.contains(slot);
    }

    public void showAd(Activity activity, final String slot) {
        if (!loaded.remove(slot) || !playable) {
            PlainAd.post(new Runnable() {
                @Override
                public void run() {
                    adListener.onShowFailed(slot, 3001, "no ad loaded");
                }
            });
            return;
        }
        long closeable = config.showCloseBtnOfRewardVideo ? config.closeBtnComingTimeOfRewardVideo * 1000L : -1;
        // Every ad here runs a fixed 15 s; with the real SDK the length comes with the ad that is
        // served.
        PlainAd.show(activity, 15000, closeable, new PlainAd.Listener() {
            @Override
            public void onShow() {
                adListener.onShowSuccess(slot);
            }

            @Override
            public void onClick() {
                adListener.onADClick(slot);
            }

            @Override
            public void onComplete() {
                adListener.onADComplete(slot);
                if (rewardListener != null) {
                    rewardListener.onAdAwardSuccess(slot);
                }
            }

            @Override
            public void onClose(boolean completed) {
                adListener.onADClose(slot);
            }
        });
    }
}
