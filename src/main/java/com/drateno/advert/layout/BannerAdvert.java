/*
 * Banner variant of AdvertAdapter: each channel implements showing with a BannerListener, plus
 * alignment, hiding and removal per activity, and a loaded check that takes no activity.
 */
package com.drateno.advert.layout;

import android.app.Activity;

import com.drateno.advert.AdvertAdapter;

/**
 * Banner广告适配器
 */
public abstract class BannerAdvert extends AdvertAdapter {
    public abstract void showBanner(Activity activity, BannerListener listener);

    public abstract void setBannerAlign(Activity activity, int align);

    public abstract void hideBanner(Activity activity);

    public abstract void removeBanner(Activity activity);

    public abstract boolean hasLoadBanner();
}
