/*
 * Reads device facts from Build and Wi-Fi, and builds a device id that stays the same across
 * calls. It tries the Google Play services advertising id, then an id saved on external storage,
 * then one in shared preferences, and as a last resort creates a random UUID. The advertising-id
 * lookup goes through reflection, so the library is needed only at run time, and any failure there
 * yields an empty string.
 */
package com.drateno.analytics.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import com.drateno.common.util.PreferenceUtils;

import java.lang.reflect.Method;
import java.util.UUID;

public class DeviceInfo
{
    public static String getBrand()
    {
        return Build.BRAND;
    }

    public static String getModel()
    {
        return Build.MODEL;
    }

    public static String getReleaseVersion()
    {
        return Build.VERSION.RELEASE;
    }

    public static String getMacAddress(Context mContext)
    {
        // Empty string when the Wi-Fi service or connection info is missing or the address is
        // empty.
        String mac = "";
        WifiManager wifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);

        if (wifi != null)
        {
            WifiInfo info = wifi.getConnectionInfo();
            if (info != null)
            {
                mac = info.getMacAddress();
                if (TextUtils.isEmpty(mac))
                {
                    mac = "";
                }
            }
        }
        return mac;
    }

    public static String getDeviceId(Context mContext)
    {
        String deviceId = getAdvertisingId(mContext);

        if (TextUtils.isEmpty(deviceId)) {
            deviceId = SdCardUtils.readFromSdCard(".drateno");
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = PreferenceUtils.getString(mContext,"deviceId");
            }
            // A UUID is made only when all three sources come up empty. It is saved to both
            // preferences and the external file, and a later call checks the file first.
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = UUID.randomUUID().toString();
                PreferenceUtils.putString(mContext,"deviceId",deviceId);
                SdCardUtils.writeToSdCard(deviceId, ".drateno");
            }
        }
        return deviceId;
    }

    public static String getAdvertisingId(Context mContext) {
        // Any exception, including ones rethrown by getAdvertisingIdInfo such as a missing class,
        // becomes an empty string.
        try {
            String[] ret = getAdvertisingIdInfo(mContext);
            // Index 0 holds the id and index 1 holds the limit-ad-tracking flag as text. Only the
            // id is used here.
            if (ret.length > 0 && ret[0] != null) {
                return ret[0];
            }
        } catch (Exception ex) {
        }
        return "";
    }

    public static String[] getAdvertisingIdInfo(Context mContext) {
        try {

            Class advertisingIdClientClass = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");

            Method getAdvertisingIdInfoMethod = advertisingIdClientClass.getMethod("getAdvertisingIdInfo", Context.class);

            // getAdvertisingIdInfo is static, so the receiver passed to invoke is ignored.
            Object advertisingIdInfo = getAdvertisingIdInfoMethod.invoke(advertisingIdClientClass, mContext);

            Method adid = advertisingIdInfo.getClass().getMethod("getId");
            Method islat = advertisingIdInfo.getClass().getMethod("isLimitAdTrackingEnabled");

            String advertisingId = adid.invoke(advertisingIdInfo).toString();
            // The flag is turned into the text "true" or "false".
            String isLimitAdTrackingEnabled = "" + (boolean)islat.invoke(advertisingIdInfo);
            return new String[] {advertisingId, isLimitAdTrackingEnabled};

        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * 获取应用包名
     */
    public static String getAppPackageName(Context context) {
        try {
            // Null if the context throws.
            return context.getPackageName();
        } catch (Exception e) {
            return null;
        }
    }

    // Rethrows any exception, checked or not, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
