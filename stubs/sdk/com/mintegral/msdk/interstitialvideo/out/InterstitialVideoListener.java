/* Stand-in for the Mintegral ad SDK's com.mintegral.msdk.interstitialvideo.out.InterstitialVideoListener. */
package com.mintegral.msdk.interstitialvideo.out;

public interface InterstitialVideoListener {
    void onLoadSuccess(String unitId);

    void onVideoLoadSuccess(String unitId);

    void onVideoLoadFail(String errorMsg);

    void onShowFail(String errorMsg);

    void onAdShow();

    void onAdClose(boolean isCompleteView);

    void onVideoAdClicked(String unitId);
}
