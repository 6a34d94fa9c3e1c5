/*
 * Stand-in for the Uniplay ad SDK's com.uniplay.adsdk.InterstitialAd: loads a plain image
 * interstitial for an ad id and shows it over the activity, closable at once.
 */
package com.uniplay.adsdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import stubs.sdk.PlainAd;

public class InterstitialAd {
    /** Whether the ad server has an ad; without one every load fails. */
    public static boolean fill = true;

    private final String adId;
    private InterstitialAdListener listener;
    private boolean ready;

    public InterstitialAd(Context context, String adId) {
        this.adId = adId;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike the real SDK, which asks its ad server for an ad, this stub fetches nothing; it
     * reports ready whenever the ad id is set and the fill flag holds.
     */
    public void loadInterstitialAd() {
        PlainAd.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(adId)) {
                    listener.onInterstitialAdFailed("ad id empty");
                    return;
                }
                if (!fill) {
                    listener.onInterstitialAdFailed("no ad");
                    return;
                }
                ready = true;
                listener.onInterstitialAdReady();
            }
        });
    }

    public boolean isInterstitialAdReady() {
        return ready;
    }

    public void showInterstitialAd(Activity activity) {
        if (!ready) {
            PlainAd.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInterstitialAdFailed("no ad loaded");
                }
            });
            return;
        }
        ready = false;
        PlainAd.show(activity, 0, 0, new PlainAd.Listener() {
            @Override
            public void onShow() {
                listener.onInterstitialAdShow();
            }

            @Override
            public void onClick() {
                listener.onInterstitialAdClick();
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onClose(boolean completed) {
                listener.onInterstitialAdClose();
            }
        });
    }
}
