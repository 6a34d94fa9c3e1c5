/*
 * Plugin-side ad operations as an abstract class. FAdManager reaches showAd, loadAd, adAvailable
 * and registerBannerContainer, passing the game's site string as the Object argument. It does not
 * reach destroyAd or pauseAd.
 */
package com.dalnora.game.plugin.sdk.proxy;

import android.content.Context;
import android.widget.FrameLayout;

public abstract class IAdvertisingProxy {
    public abstract void showAd(Context context, Object object);

    public abstract void destroyAd(Context context, Object object);

    public abstract void pauseAd(Context context, Object object);

    public abstract void registerBannerContainer(Context context, FrameLayout frameLayout, Object object);

    public abstract void loadAd(Context context, Object object);

    public abstract boolean adAvailable(Context context, String site);
}
