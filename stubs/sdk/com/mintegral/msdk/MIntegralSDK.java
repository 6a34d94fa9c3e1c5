/* Stand-in for the Mintegral ad SDK's com.mintegral.msdk.MIntegralSDK: initialization with the app id and app key. */
package com.mintegral.msdk;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class MIntegralSDK {
    private static volatile boolean initialized;

    public Map<String, String> getMTGConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put("appId", appId);
        map.put("appKey", appKey);
        return map;
    }

    public void init(Map<String, String> configuration, Context context) {
        initialized = !TextUtils.isEmpty(configuration.get("appId")) && !TextUtils.isEmpty(configuration.get("appKey"));
    }

    /** Whether the SDK was initialized with an app id and key; ads load only then. */
    public static boolean isInitialized() {
        return initialized;
    }
}
