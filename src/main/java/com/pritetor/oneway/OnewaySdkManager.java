/*
 * Reads the Oneway publish id from the video ad config and passes it to OnewaySdk.configure, and
 * separately hands the Oneway ad activity class name to ComponentChecker. Each step has its own
 * flag and runs once. The configure flag stays false when the id is empty, so a later initSdk call
 * reads the config again.
 */
package com.pritetor.oneway;

import android.app.Activity;
import android.text.TextUtils;

import com.drateno.advert.config.AdConfigReader;
import com.drateno.log.Logger;
import com.drateno.log.ComponentChecker;

import java.util.Arrays;

import mobi.oneway.sdk.OnewaySdk;

/**
 * oneway 初始化配置，等信息
 */
public class OnewaySdkManager {
    private static OnewaySdkManager instance;

    private boolean sdkConfigured = false;
    private boolean activityRegistered = false;

    public static OnewaySdkManager getInstance() {
        if (null == instance) {
            instance = new OnewaySdkManager();
        }
        return instance;
    }

    /**
     * 设置 Appid 信息
     */
    public void initSdk(Activity activity) {
        if (false == sdkConfigured) {
            OnewayConfig.appId = AdConfigReader.getConfigValue(AdConfigReader.AdPlatform.Platform_VideoAd, "Oneway", "ad_oneway_publish_id");

            if (TextUtils.isEmpty(OnewayConfig.appId)) {
                Logger.warn("AdvertAdapterOneway, video PUBLISH_ID is null");
            } else {
                // The flag is set only after configure returns, so if configure throws, the next
                // call tries again.
                OnewaySdk.configure(activity, OnewayConfig.appId);
                sdkConfigured = true;
            }
        }
    }

    /**
     * 设置 oneway Activity
     */
    public void registerActivities(Activity activity) {
        if (false == activityRegistered) {
            ComponentChecker.checkActivities(activity, Arrays.asList("mobi.oneway.sdk.AdShowActivity"));

            activityRegistered = true;
        }
    }
}
