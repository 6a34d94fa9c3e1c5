package com.dalnora.game.plugin.sdk;

/**
 * 游戏接收广告事件的监听，参数为广告位
 */
public interface IAdListener {
    void onAdLoaded(Object o);

    void onAdLoadError(Object o);

    void onAdCliked(Object o);

    void onAdClosed(Object o);

    void onAdImpressed(Object o);

    void onAdPlayCompleted(Object o);
}
