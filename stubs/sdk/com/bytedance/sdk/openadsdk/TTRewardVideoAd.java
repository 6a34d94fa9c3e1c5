/*
 * Stand-in for the Toutiao (Pangle) ad SDK's com.bytedance.sdk.openadsdk.TTRewardVideoAd: a plain
 * rewarded video of 15 s, closable after 5 s; the reward is verified when it completes. Shown once.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import stubs.sdk.PlainAd;

public class TTRewardVideoAd {

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);
    }

    private RewardAdInteractionListener listener;
    private boolean shown;

    TTRewardVideoAd() {
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        if (shown) {
            return;
        }
        shown = true;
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
                // the slot names no reward (AdSlot.setRewardName/Amount are not used), so none is given
                listener.onRewardVerify(true, 0, "");
            }

            @Override
            public void onClose(boolean completed) {
                listener.onAdClose();
            }
        });
    }
}
