/*
 * Implements the game-facing IFAdManager by forwarding each lifecycle call to the plugin's
 * activity proxy and each ad call to its advertising proxy, with the arguments unchanged. Besides
 * the proxy, the only state kept here is the listener. isUnityApp is answered locally from the
 * classpath. Each forwarding method asks the proxy for its sub-proxy again on every call instead
 * of caching it.
 */
package com.dalnora.game.plugin.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;

import com.dalnora.game.ad.plugin.drateno.TAdapterProxy;
import com.dalnora.game.plugin.sdk.proxy.AdapterProxy;

/**
 * 把游戏的每个调用交给广告插件的代理
 */
class FAdManager implements IFAdManager {
    /**
     * One TAdapterProxy is created per manager, and FAdHelper keeps a single manager, so the game
     * talks to a single plugin proxy.
     */
    private final AdapterProxy proxy = new TAdapterProxy();
    private IAdListener adListener;

    @Override
    public String[] requiredPermissions(Activity activity) {
        return proxy.activityProxy().requiredPermissions(activity);
    }

    @Override
    public void onCreate(Activity activity, Object object) {
        proxy.activityProxy().onCreate(activity, object);
    }

    @Override
    public void onStart(Activity activity, Object object) {
        proxy.activityProxy().onStart(activity, object);
    }

    @Override
    public void onResume(Activity activity, Object object) {
        proxy.activityProxy().onResume(activity, object);
    }

    @Override
    public void onPause(Activity activity, Object object) {
        proxy.activityProxy().onPause(activity, object);
    }

    @Override
    public void onStop(Activity activity, Object object) {
        proxy.activityProxy().onStop(activity, object);
    }

    @Override
    public void onDestroy(Activity activity, Object object) {
        proxy.activityProxy().onDestroy(activity, object);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent, Object object) {
        proxy.activityProxy().onNewIntent(activity, intent, object);
    }

    @Override
    public boolean excuteSDKExit(Context context, Object object) {
        return proxy.activityProxy().excuteSDKExit(context, object);
    }

    @Override
    public void registerBannerContainer(Context context, FrameLayout frameLayout, Object object) {
        proxy.advertisingProxy().registerBannerContainer(context, frameLayout, object);
    }

    /**
     * Only stores the listener here; a later call replaces it and passing null clears it.
     */
    @Override
    public void setAdListener(IAdListener listener) {
        adListener = listener;
    }

    /**
     * Returns the last listener passed to setAdListener, or null before any has been set.
     */
    @Override
    public IAdListener getAdListener() {
        return adListener;
    }

    /**
     * The site string goes to the advertising proxy unchanged; loadAd and showAd below pass it as
     * the proxy's Object argument.
     */
    @Override
    public boolean adAvailable(Context context, String site) {
        return proxy.advertisingProxy().adAvailable(context, site);
    }

    @Override
    public void loadAd(Context context, String site) {
        proxy.advertisingProxy().loadAd(context, site);
    }

    @Override
    public void showAd(Context context, String site) {
        proxy.advertisingProxy().showAd(context, site);
    }

    /**
     * True when Class.forName finds com.unity3d.player.UnityPlayer, false on
     * ClassNotFoundException; the context is not read.
     */
    @Override
    public boolean isUnityApp(Context context) {
        try {
            Class.forName("com.unity3d.player.UnityPlayer");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
