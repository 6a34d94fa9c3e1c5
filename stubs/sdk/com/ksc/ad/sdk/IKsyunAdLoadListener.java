/* Stand-in for the Ksyun (Jinshanyun) ad SDK's com.ksc.ad.sdk.IKsyunAdLoadListener. */
package com.ksc.ad.sdk;

public interface IKsyunAdLoadListener {
    void onAdInfoSuccess();

    void onAdLoaded(String adSlotId);

    void onAdInfoFailed(int errCode, String errMsg);
}
