/*
 * FAdManager fetches the activity or advertising proxy from this on each forwarded call.
 */
package com.dalnora.game.plugin.sdk.proxy;

/**
 * 广告插件的入口：插件实现它，提供各个代理
 */
public interface AdapterProxy {
    IActivityProxy activityProxy();

    IAdvertisingProxy advertisingProxy();

    IApplicationProxy applicationProxy();
}
