/*
 * Hands out the plugin's application, activity and advertising proxies, creating each on its first
 * request and returning that same object on later calls, so all callers of one TAdapterProxy share
 * one instance of each.
 */
package com.dalnora.game.ad.plugin.drateno;

import com.dalnora.game.plugin.sdk.proxy.AdapterProxy;
import com.dalnora.game.plugin.sdk.proxy.IActivityProxy;
import com.dalnora.game.plugin.sdk.proxy.IAdvertisingProxy;
import com.dalnora.game.plugin.sdk.proxy.IApplicationProxy;

public class TAdapterProxy implements AdapterProxy {
    private IApplicationProxy applicationProxy;
    private IActivityProxy activityProxy;
    private IAdvertisingProxy advertisingProxy;

    @Override
    public IActivityProxy activityProxy() {
        return activityProxy == null ? activityProxy = new ActivityProxy() : activityProxy;
    }

    @Override
    public IAdvertisingProxy advertisingProxy() {
        return advertisingProxy == null ? advertisingProxy = new AdvertisingProxy() : advertisingProxy;
    }

    @Override
    public IApplicationProxy applicationProxy() {
        return applicationProxy == null ? applicationProxy = new ApplicationProxy() : applicationProxy;
    }
}
