/* Stand-in for the Toutiao (Pangle) ad SDK's com.bytedance.sdk.openadsdk.TTAdManager: the app's settings and the ad loaders. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    String appId;

    TTAdManager() {
    }

    public TTAdManager setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public TTAdManager setName(String name) {
        return this;
    }

    public TTAdManager setDirectDownloadNetworkType(int... types) {
        return this;
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(this);
    }
}
