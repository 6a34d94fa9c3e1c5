package com.drateno.advert.interstitial;

/**
 * 插屏广告预加载回调, resultCode: 1 完成, 0 失败
 */
public interface InterstitialReloadListener {
    void onReloadResult(int resultCode, String advertCode);
}
