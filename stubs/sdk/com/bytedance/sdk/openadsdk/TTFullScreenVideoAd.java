/*
 * Stand-in for the Toutiao (Pangle) ad SDK's com.bytedance.sdk.openadsdk.TTFullScreenVideoAd: a plain
 * full-screen video of 15 s, skippable after 5 s; shown once.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import stubs.sdk.PlainAd;

public class TTFullScreenVideoAd {

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    private FullScreenVideoAdInteractionListener listener;
    private boolean shown;

    TTFullScreenVideoAd() {
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity) {
        if (shown) {
            return;
        }
        shown = true;
        // The length and skip time are fixed here at 15 s and 5 s; with the real SDK they come
        // with the ad that is served.
        PlainAd.show(activity, 15000, 5000, new PlainAd.Listener() {
            @Override
            public void onShow() {
                listener.onAdShow();
            }

            @Override
            public void onClick() {
                listener.onAdVideoBarClick();
            }

            @Override
            public void onComplete() {
                listener.onVideoComplete();
            }

            @Override
            public void onClose(boolean completed) {
                if (!completed) {
                    listener.onSkippedVideo();
                }
                listener.onAdClose();
            }
        });
    }
}
