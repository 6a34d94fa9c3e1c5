/* Stand-in for the Vungle ad SDK's com.vungle.warren.AdConfig: settings for one play. */
package com.vungle.warren;

import java.util.Map;

public class AdConfig {

    public void setExtraSettings(Map<String, Object> settings) {
    }
}
