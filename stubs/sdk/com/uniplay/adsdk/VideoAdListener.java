/* Stand-in for the Uniplay ad SDK's com.uniplay.adsdk.VideoAdListener. */
package com.uniplay.adsdk;

public interface VideoAdListener {
    void onVideoAdReady();

    void onVideoAdProgress(int current, int total);

    void onVideoAdStart();

    void onVideoAdFailed(String error);

    void onVideoAdComplete();

    void onVideoAdClose();
}
