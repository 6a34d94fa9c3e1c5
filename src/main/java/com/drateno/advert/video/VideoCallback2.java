package com.drateno.advert.video;

/**
 * 视频广告展示回调, callbackType: 0 关闭, 2 点击, 4 展示, 5 播放完成
 */
public interface VideoCallback2 {
    void onAdvertEvent(int callbackType, String advertCode);

    void onAdvertError(int resultCode, String resultMsg, String advertCode);
}
