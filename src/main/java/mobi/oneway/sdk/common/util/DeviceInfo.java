/*
 * Static readers of device facts. Model and OS version come from Build; display metrics and
 * network type use the context stored in SdkCommon. Both context-based readers handle a missing
 * context: metrics come back null and the network type as "none".
 */
package mobi.oneway.sdk.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;

import mobi.oneway.sdk.common.SdkCommon;

/**
 * 设备信息，交给 web app 选择广告
 */
public class DeviceInfo {

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static DisplayMetrics getDisplayMetrics() {
        Context context = SdkCommon.getContext();
        return context == null ? null : context.getResources().getDisplayMetrics();
    }

    /** "wifi", "mobile", or "none" when not connected or unknown. */
    @SuppressWarnings("deprecation")
    public static String getNetworkType() {
        Context context = SdkCommon.getContext();
        if (context == null) {
            return "none";
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A missing ConnectivityManager and no active network both count as "none".
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "none";
            }
            // Any connected type other than Wi-Fi, such as ethernet, is reported as "mobile".
            return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
        } catch (SecurityException e) {
            Logger.debug("no permission to read the network state", e);
            return "none";
        }
    }
}
