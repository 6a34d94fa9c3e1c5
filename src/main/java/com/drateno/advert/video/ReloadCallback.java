/*
 * Reports a video preload's start event and its result, each tagged with the channel code.
 */
package com.drateno.advert.video;

/**
 * 视频广告预加载回调, resultCode: 1 完成, 2 失败
 */
public interface ReloadCallback {
    void onReloadStart(int event, String advertCode);

    void onReloadResult(int resultCode, String advertCode);
}
