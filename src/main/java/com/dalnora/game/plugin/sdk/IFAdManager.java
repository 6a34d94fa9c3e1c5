/*
 * Game-facing contract obtained from FAdHelper. It covers Activity lifecycle hooks that each carry
 * an extra Object, ad calls keyed by a site string, listener registration and a Unity check.
 * FAdManager, the shown implementation, forwards everything except the listener and Unity methods
 * to the plugin's proxies.
 */
package com.dalnora.game.plugin.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;

/**
 * 游戏调用的广告管理接口
 */
public interface IFAdManager {
    String[] requiredPermissions(Activity activity);

    void onCreate(Activity activity, Object object);

    void onStart(Activity activity, Object object);

    void onResume(Activity activity, Object object);

    void onPause(Activity activity, Object object);

    void onStop(Activity activity, Object object);

    void onDestroy(Activity activity, Object object);

    void onNewIntent(Activity activity, Intent intent, Object object);

    boolean excuteSDKExit(Context context, Object object);

    void registerBannerContainer(Context context, FrameLayout frameLayout, Object object);

    void setAdListener(IAdListener listener);

    IAdListener getAdListener();

    boolean adAvailable(Context context, String site);

    void loadAd(Context context, String site);

    void showAd(Context context, String site);

    boolean isUnityApp(Context context);
}
