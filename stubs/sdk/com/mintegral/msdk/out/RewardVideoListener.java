/* Stand-in for the Mintegral ad SDK's com.mintegral.msdk.out.RewardVideoListener. */
package com.mintegral.msdk.out;

public interface RewardVideoListener {
    void onVideoLoadSuccess(String unitId);

    void onLoadSuccess(String unitId);

    void onVideoLoadFail(String errorMsg);

    void onShowFail(String errorMsg);

    void onAdShow();

    void onAdClose(boolean isCompleteView, String rewardName, float rewardAmount);

    void onVideoAdClicked(String unitId);
}
