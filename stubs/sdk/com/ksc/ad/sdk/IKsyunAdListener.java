/* Stand-in for the Ksyun (Jinshanyun) ad SDK's com.ksc.ad.sdk.IKsyunAdListener. */
package com.ksc.ad.sdk;

public interface IKsyunAdListener {
    void onADClick(String adSlotId);

    void onShowSuccess(String adSlotId);

    void onShowFailed(String adSlotId, int errCode, String errMsg);

    void onADComplete(String adSlotId);

    void onADClose(String adSlotId);
}
