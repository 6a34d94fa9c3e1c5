/* Stand-in for the Vungle ad SDK's com.vungle.warren.AdConfig: settings for one play. */
package com.vungle.warren;

import java.util.HashMap;
import java.util.Map;

public class AdConfig {
    private final Map<String, Object> extraSettings = new HashMap<>();

    public void setExtraSettings(Map<String, Object> settings) {
        extraSettings.clear();
        extraSettings.putAll(settings);
    }
}
