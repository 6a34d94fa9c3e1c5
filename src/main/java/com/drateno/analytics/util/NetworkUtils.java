/*
 * Static readers of connectivity and telephony state that answer with fallback text or false when
 * a service, permission or value is missing.
 */
package com.drateno.analytics.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkUtils
{
    /** "wifi", "mobile" (or another type name) for the active network, "none" without one. */
    public static String getNetworkType(Context context)
    {
        try
        {
            // A missing service, no active network, or a network that is not connected all give
            // "none"; a type name such as "WIFI" comes back as "wifi".
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected())
            {
                return "none";
            }
            String name = info.getTypeName();
            return name == null ? "unknown" : name.toLowerCase();
        } catch (SecurityException e)
        {
            return "none";
        }
    }

    public static String getImsi(Context context)
    {
        try
        {
            // A null telephony service throws NullPointerException here, and it is caught below
            // along with permission errors, so these failures yield "".
            String imsi = telephony(context).getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e)
        {
            return "";
        }
    }

    public static String getImei(Context context)
    {
        try
        {
            String imei = telephony(context).getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e)
        {
            return "";
        }
    }

    public static boolean isSimAvailable(Context context)
    {
        TelephonyManager tm = telephony(context);
        // Only a SIM in the ready state counts; absent, locked or unknown states give false.
        return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    private static TelephonyManager telephony(Context context)
    {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
