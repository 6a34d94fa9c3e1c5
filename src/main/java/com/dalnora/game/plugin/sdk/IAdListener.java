/*
 * Six ad-event callbacks, each handed the site it concerns as an Object; FAdManager holds one
 * instance.
 */
package com.dalnora.game.plugin.sdk;

/**
 * 游戏接收广告事件的监听，参数为广告位
 */
public interface IAdListener {
    void onAdLoaded(Object site);

    void onAdLoadError(Object site);

    void onAdCliked(Object site);

    void onAdClosed(Object site);

    void onAdImpressed(Object site);

    void onAdPlayCompleted(Object site);
}
