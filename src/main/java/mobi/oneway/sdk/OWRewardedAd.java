/*
 * Static facade for rewarded video ads. It has the same init, isReady and show flow as the
 * interstitial facade, but every call passes AdType.rewarded to PlacementRegistry or SdkLauncher.
 */
package mobi.oneway.sdk;

import android.app.Activity;

import mobi.oneway.sdk.common.model.AdType;
import mobi.oneway.sdk.core.SdkLauncher;
import mobi.oneway.sdk.runtime.PlacementRegistry;

/**
 * 激励视频广告
 */
public class OWRewardedAd {

    public static void init(OWRewardedAdListener listener) {
        PlacementRegistry.initPlacementAsync(AdType.rewarded, listener);
    }

    public static boolean isReady() {
        return PlacementRegistry.isTypeReady(AdType.rewarded);
    }

    public static void show(Activity activity) {
        SdkLauncher.showWithType(activity, AdType.rewarded, null, false);
    }
}
