/*
 * Turns remote configuration strings into ad decisions: whether interstitial, video and banner
 * ads, the mainland-China switch and the SDK permission prompt are enabled, plus interstitial and
 * banner intervals in milliseconds. Switches come from AdConfigReader or OnlineConfig and count as
 * on only when the trimmed, lower-cased value equals "on"; interval values are whole seconds that
 * get multiplied by 1000.
 */
package com.drateno.advert.settings;

import android.app.Activity;
import android.text.TextUtils;

import com.drateno.advert.config.AdConfigReader;
import com.drateno.log.Logger;
import com.drateno.config.OnlineConfig;

import java.util.Locale;

public class AdvertGate {

    //region 是否可以展示插屏广告
    public static boolean isInterstitialAdEnabled() {
        String switchStatus = AdConfigReader.getSwitchStatus(AdConfigReader.AdPlatform.Platform_InterstitialAd);
        // A null or empty value means off; " ON " trims and lower-cases to "on" and enables the
        // ad, while any other text such as "true" disables it.
        return !TextUtils.isEmpty(switchStatus) && "on".equals(switchStatus.trim().toLowerCase(Locale.getDefault()));
    }
    //endregion

    //region 是否可以展示视频广告
    public static boolean isVideoAdEnabled() {
        String switchStatus = AdConfigReader.getSwitchStatus(AdConfigReader.AdPlatform.Platform_VideoAd);
        return !TextUtils.isEmpty(switchStatus) && "on".equals(switchStatus.trim().toLowerCase(Locale.getDefault()));
    }
    //endregion

    //region 是否可以展示Banner
    public static boolean isBannerAdEnabled() {
        String switchStatus = AdConfigReader.getSwitchStatus(AdConfigReader.AdPlatform.Platform_BannerAd);
        return !TextUtils.isEmpty(switchStatus) && "on".equals(switchStatus.trim().toLowerCase(Locale.getDefault()));
    }
    //endregion

    //region 获取插屏间隔
    static public long getInterstitialInterval() {

        // Zero is the result both for a missing value and for an unparsable one, so callers see no
        // interval in either case.
        long interval = 0;
        String intervalConfig = AdConfigReader.getInterstitialInterval(AdConfigReader.AdPlatform.Platform_InterstitialAd);

        if (!TextUtils.isEmpty(intervalConfig)) {
            try {
                interval = Long.parseLong(intervalConfig);
            } catch (NumberFormatException e) {
                Logger.error("YOnlineConfigUtils, 获取插屏间隔失败 >>> 类型转换失败，请检查后台填写是否有错");
                e.printStackTrace();
                return 0;
            }
        }
        // Configured values are seconds: "15" gives 15000 ms.
        return interval * 1000;
    }
    //endregion

    //region 获取Banner切换间隔
    static public long getBannerInterval() {

        // The default is already in milliseconds and is returned unscaled when nothing is
        // configured, while a configured value is seconds: empty gives 30000, "20" gives 20000,
        // "abc" gives 30000.
        long interval = 30000;
        String intervalConfig = AdConfigReader.getBannerSwitchingCycle(AdConfigReader.AdPlatform.Platform_BannerAd);

        if (!TextUtils.isEmpty(intervalConfig)) {
            try {
                interval = Long.parseLong(intervalConfig);
            } catch (NumberFormatException e) {
                Logger.error("YOnlineConfigUtils, 获取插屏间隔失败 >>> 类型转换失败，请检查后台填写是否有错");
                e.printStackTrace();
                return 30000;
            }
            return interval * 1000;
        }
        return interval;
    }
    //endregion

    //region 开关打开且当前用户地区不是中国大陆
    private static String adSwitchInChineseKey = "Platform_AdSwitchInChinese";

    static public boolean isSwitchOnOutsideChina(Activity activity) {
        String switchStatus = OnlineConfig.getInstance().getConfigValue(adSwitchInChineseKey, "off");
        Logger.info("开关： " + switchStatus);
        // True only when the switch is on and the activity's locale country is not "CN"; a missing
        // key falls back to "off", so the default is false.
        return !TextUtils.isEmpty(switchStatus) && "on".equals(switchStatus.trim().toLowerCase(Locale.getDefault()))
                && !activity.getResources().getConfiguration().locale.getCountry().equals("CN");
    }
    //endregion

    //region SDK是否请求权限 Platform_RequestPermisson
    private static String requestPermissionKey = "Platform_RequestPermisson";

    public static boolean isPermissionRequestEnabled() {
        String switchStatus = OnlineConfig.getInstance().getConfigValue(requestPermissionKey, "off");
        return !TextUtils.isEmpty(switchStatus) && "on".equals(switchStatus.trim().toLowerCase(Locale.getDefault()));
    }
    //endregion
}
