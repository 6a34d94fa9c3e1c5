/* Stand-in for the Ksyun (Jinshanyun) ad SDK's com.ksc.ad.sdk.IKsyunRewardVideoAdListener. */
package com.ksc.ad.sdk;

public interface IKsyunRewardVideoAdListener {
    void onAdAwardSuccess(String adSlotId);

    void onAdAwardFailed(String adSlotId, int errCode, String errMsg);
}
