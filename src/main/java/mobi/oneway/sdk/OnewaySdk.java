/*
 * Public entry point. It forwards the activity and app id to SdkLauncher.configure and does
 * nothing else.
 */
package mobi.oneway.sdk;

import android.app.Activity;

import mobi.oneway.sdk.core.SdkLauncher;

/**
 * Oneway Sdk 入口
 */
public class OnewaySdk {

    public static void configure(Activity activity, String appId) {
        SdkLauncher.configure(activity, appId);
    }
}
