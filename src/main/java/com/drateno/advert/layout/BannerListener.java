package com.drateno.advert.layout;

/**
 * Banner广告展示回调, callbackType: 0 关闭, 2 点击, 4 展示
 */
public interface BannerListener {
    void onAdvertEvent(int callbackType, String advertCode);

    void onAdvertError(int resultCode, String resultMsg, String advertCode);
}
