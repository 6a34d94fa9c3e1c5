/*
 * Static entry points that log each host-app lifecycle call or ad event and forward it to the one
 * shared SessionManager. initSDK should come before onResume and onPause, because only
 * SessionManager.init sets the device id that prefixes new session ids and initialises the
 * reporters.
 */
package com.drateno.analytics.lifecycle;

import android.app.Activity;
import android.app.Application;

import com.drateno.analytics.report.SessionManager;
import com.drateno.log.Logger;

import java.util.HashMap;

public class AnalyticsLifecycle
{

    /**
     * This runs once at class load, so every static method below drives the same singleton and its
     * static session state.
     */
    private static SessionManager sessionManager = SessionManager.getInstance();

    public static void onAppCreate(Application app)
    {
        Logger.debug("call Yodo1Analytics life cycle createApp ...");
    }

    public static void initSDK(Activity activity, String loginToken)
    {
        Logger.info("call Yodo1Analytics life cycle initSDK ..." + loginToken);
        sessionManager.init(activity, loginToken);
    }

    public static void onResume(Activity activity)
    {
        Logger.debug("call Yodo1Analytics life cycle onResume ...");
        sessionManager.onResume(activity);
    }

    public static void onPause(Activity activity)
    {
        Logger.debug("call Yodo1Analytics life cycle onPause ...");
        sessionManager.onPause(activity);
    }

    public static void onEvent(String name, String code, String advertLabel)
    {
        Logger.debug("call Yodo1Analytics life cycle onEvent ...  " +name +"  "+ code + "  "+advertLabel);
        // The ad code is sent under the key AdvertCode and the label under the key Result.
        // trackEvent then sends the map on a background thread.
        HashMap<String, Object> properties = new HashMap<String, Object>();
        properties.put("AdvertCode", code);
        properties.put("Result", advertLabel);
        sessionManager.trackEvent(name, properties);
    }
}
