/* Stand-in for the Vungle ad SDK's com.vungle.warren.LoadAdCallback. */
package com.vungle.warren;

public interface LoadAdCallback {
    void onAdLoad(String placementId);

    void onError(String placementId, Throwable throwable);
}
