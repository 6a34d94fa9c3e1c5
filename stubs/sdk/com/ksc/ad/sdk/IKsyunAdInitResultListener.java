/* Stand-in for the Ksyun (Jinshanyun) ad SDK's com.ksc.ad.sdk.IKsyunAdInitResultListener. */
package com.ksc.ad.sdk;

import java.util.Map;

public interface IKsyunAdInitResultListener {
    void onSuccess(Map<String, String> result);

    void onFailure(int errCode, String errMsg);
}
