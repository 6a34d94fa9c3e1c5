/*
 * Builds the device description once and then reuses it until reset, so later calls return the
 * same JSONObject even if the network type has changed meanwhile.
 */
package mobi.oneway.sdk.utils;

import android.util.DisplayMetrics;

import org.json.JSONException;
import org.json.JSONObject;

import mobi.oneway.sdk.common.util.DeviceInfo;

/**
 * The device description handed to the web app, read once per config run.
 */
public class SdkUtils {
    private static JSONObject deviceInfo;

    public static synchronized JSONObject getDeviceInfo() throws JSONException {
        if (deviceInfo == null) {
            JSONObject info = new JSONObject();
            info.put("model", DeviceInfo.getDeviceModel());
            info.put("os", DeviceInfo.getOsVersion());
            info.put("network", DeviceInfo.getNetworkType());
            // Width and height are left out when no display metrics are available.
            DisplayMetrics metrics = DeviceInfo.getDisplayMetrics();
            if (metrics != null) {
                info.put("width", metrics.widthPixels);
                info.put("height", metrics.heightPixels);
            }
            deviceInfo = info;
        }
        return deviceInfo;
    }

    public static synchronized void reset() {
        deviceInfo = null;
    }
}
