/*
 * Each constant carries a fixed numeric code from 1 to 6 that differs from its ordinal;
 * ADVERT_ERROR_MISS_INTERVAL, for example, reports 4 while its ordinal is 3.
 */
package com.drateno.advert.entity;

/**
 * 广告展示失败的原因
 */
public enum AdErrorCode {
    ADVERT_ERROR_NETWORK(1),        // 网络不可用
    ADVERT_ERROR_NO_SUPPORT(2),     // 在线参数未配置广告
    ADVERT_ERROR_SWITCHCLOSE(3),    // 在线参数开关关闭
    ADVERT_ERROR_MISS_INTERVAL(4),  // 未达到最小播放间隔
    ADVERT_ERROR_NO_ADLIST(5),      // 播放列表为空
    ADVERT_ERROR_LOADED_FAILED(6);  // 所有渠道展示失败

    private final int errorCode;

    AdErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
