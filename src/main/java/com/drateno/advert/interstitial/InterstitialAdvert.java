/*
 * Interstitial variant of AdvertAdapter: each channel implements showing with an
 * InterstitialListener, preloading with an InterstitialReloadListener, and a loaded check per
 * activity.
 */
package com.drateno.advert.interstitial;

import android.app.Activity;

import com.drateno.advert.AdvertAdapter;

/**
 * 插屏广告适配器
 */
public abstract class InterstitialAdvert extends AdvertAdapter {
    public abstract void showIntersititalAdvert(Activity activity, InterstitialListener listener);

    public abstract void reloadInterstitialAdvert(Activity activity, InterstitialReloadListener listener);

    public abstract boolean interstitialAdvertIsLoaded(Activity activity);
}
