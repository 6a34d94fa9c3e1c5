package com.drateno.advert;

import android.app.Activity;

/**
 * 广告适配器基类，每个广告渠道一个
 */
public abstract class AdvertAdapter implements AdvertPlugin {

    /**
     * @return 广告渠道代码
     */
    public abstract String getAdvertCode();

    /**
     * 测试模式下校验渠道所需的组件，没有校验的渠道不做处理
     */
    public void validateAdsAdapter(Activity activity) {
    }
}
