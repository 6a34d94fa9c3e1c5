/*
 * Stand-in for the Toutiao (Pangle) ad SDK's com.bytedance.sdk.openadsdk.TTAdNative: loads a plain
 * full-screen video or rewarded video for a code id; reports the ad, then that it is cached, on the
 * main thread, or an error without app id or code id.
 */
package com.bytedance.sdk.openadsdk;

import android.text.TextUtils;

import stubs.sdk.PlainAd;

public class TTAdNative {

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    /** Whether the ad server has an ad; without one every load fails. */
    public static boolean fill = true;

    private final TTAdManager manager;

    TTAdNative(TTAdManager manager) {
        this.manager = manager;
    }

    private String checkSlot(AdSlot slot) {
        if (TextUtils.isEmpty(manager.appId)) {
            return "appId not set";
        }
        if (!fill) {
            return "no ad";
        }
        return TextUtils.isEmpty(slot.codeId) ? "codeId empty" : null;
    }

    public void loadFullScreenVideoAd(final AdSlot slot, final FullScreenVideoAdListener listener) {
        PlainAd.post(new Runnable() {
            @Override
            public void run() {
                String error = checkSlot(slot);
                if (error != null) {
                    listener.onError(40001, error);
                    return;
                }
                listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd());
                listener.onFullScreenVideoCached();
            }
        });
    }

    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        PlainAd.post(new Runnable() {
            @Override
            public void run() {
                String error = checkSlot(slot);
                if (error != null) {
                    listener.onError(40001, error);
                    return;
                }
                listener.onRewardVideoAdLoad(new TTRewardVideoAd());
                listener.onRewardVideoCached();
            }
        });
    }
}
