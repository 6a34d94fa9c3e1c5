/* Stand-in for the Toutiao (Pangle) ad SDK's com.bytedance.sdk.openadsdk.TTAdManagerFactory: the one TTAdManager. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManagerFactory {
    private static TTAdManager manager;

    public static synchronized TTAdManager getInstance(Context context) {
        if (manager == null) {
            manager = new TTAdManager();
        }
        return manager;
    }
}
