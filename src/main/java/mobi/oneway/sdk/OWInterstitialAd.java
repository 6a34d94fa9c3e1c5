/*
 * Static facade for interstitial ads. init registers the listener and starts asynchronous
 * placement setup for the interstitial type, isReady asks PlacementRegistry whether that type is
 * ready, and show passes the activity to SdkLauncher with that type.
 */
package mobi.oneway.sdk;

import android.app.Activity;

import mobi.oneway.sdk.common.model.AdType;
import mobi.oneway.sdk.core.SdkLauncher;
import mobi.oneway.sdk.runtime.PlacementRegistry;

/**
 * 插屏广告
 */
public class OWInterstitialAd {

    public static void init(OWInterstitialAdListener listener) {
        PlacementRegistry.initPlacementAsync(AdType.interstitial, listener);
    }

    public static boolean isReady() {
        return PlacementRegistry.isTypeReady(AdType.interstitial);
    }

    public static void show(Activity activity) {
        SdkLauncher.showWithType(activity, AdType.interstitial, null, false);
    }
}
