/*
 * Stand-in for the Mintegral ad SDK's com.mintegral.msdk.interstitialvideo.out.MTGInterstitialVideoHandler:
 * loads a plain interstitial video of 15 s for a unit id (once the SDK is initialized) and shows it;
 * the user may close it after 5 s.
 */
package com.mintegral.msdk.interstitialvideo.out;

import android.app.Activity;
import android.text.TextUtils;

import com.mintegral.msdk.MIntegralSDK;

import stubs.sdk.PlainAd;

public class MTGInterstitialVideoHandler {
    private final Activity activity;
    private final String unitId;
    private InterstitialVideoListener listener;
    private boolean ready;

    public MTGInterstitialVideoHandler(Activity activity, String unitId) {
        this.activity = activity;
        this.unitId = unitId;
    }

    public void setInterstitialVideoListener(InterstitialVideoListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike the real SDK, which requests a video from the network, this stub fetches nothing: it
     * reports success whenever the SDK was initialized with an app id and key and the unit id is
     * set.
     */
    public void load() {
        PlainAd.post(new Runnable() {
            @Override
            public void run() {
                if (!MIntegralSDK.isInitialized() || TextUtils.isEmpty(unitId)) {
                    listener.onVideoLoadFail("sdk not initialized or unit id empty");
                    return;
                }
                listener.onLoadSuccess(unitId);
                ready = true;
                listener.onVideoLoadSuccess(unitId);
            }
        });
    }

    public void show() {
        if (!ready) {
            PlainAd.post(new Runnable() {
                @Override
                public void run() {
                    listener.onShowFail("no ad loaded");
                }
            });
            return;
        }
        ready = false;
        PlainAd.show(activity, 15000, 5000, new PlainAd.Listener() {
            @Override
            public void onShow() {
                listener.onAdShow();
            }

            @Override
            public void onClick() {
                listener.onVideoAdClicked(unitId);
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onClose(boolean completed) {
                listener.onAdClose(completed);
            }
        });
    }
}
