/*
 * Reads ad settings from the online JSON config held by OnlineConfig: master switches, the
 * interstitial interval, the banner switching cycle, per-network config values and the list of ad
 * controls for each ad type. Each method fetches the config afresh, picks the key that belongs to
 * the given AdPlatform, and falls back to a fixed default when the config or the key is missing or
 * null. Values come back as strings, whatever their JSON type, because they are read with
 * optString. On a JSONException the stack trace is printed and the default, or whatever was
 * gathered before the failure, is returned.
 */
package com.drateno.advert.config;

import com.drateno.config.OnlineConfig;
import com.drateno.log.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdConfigReader {
    /**
     * Top-level keys of the online config; each ad type has its own switch, control and config
     * key, while the interval applies only to interstitials and the switching cycle only to
     * banners.
     */
    private static String videoAdControlKey = "Platform_VideoAdControl";
    private static String videoAdConfigKey = "Platform_VideoAdConfig";
    private static String videoMasterSwitchKey = "Platform_VideoAdMasterSwitch";
    private static String interstitialMasterSwitchKey="Platform_InterstitialAdMasterSwitch";
    private static String interstitialAdControlKey="Platform_InterstitialAdControl";
    private static String interstitialAdConfigKey="Platform_InterstitialAdConfig";
    private static String interstitialIntervalKey="Platform_InterstitialAdInterval";
    private static String bannerMasterSwitchKey="Platform_BannerAdMasterSwitch";
    private static String bannerAdControlKey="Platform_BannerAdControl";
    private static String bannerAdConfigKey = "Platform_BannerAdConfig";
    private static String bannerSwitchingCycleKey = "Platform_BannerAdSwitchingCycle";

    /**
     * Fields read from each per-code settings object inside a control array.
     */
    private static String maxShowTimesKey = "maxShowTimes";
    private static String ratioKey = "ratio";

    public enum AdPlatform {
        Platform_InterstitialAd, Platform_VideoAd, Platform_BannerAd
    }

    /**
     * Returns "0" unless the platform is interstitial and the config holds a non-null interval, so
     * video and banner always get "0"; for example, a config holding the interval key with value
     * 45 gives "45".
     */
    public static String getInterstitialInterval(AdPlatform platform) {

        String interval = "0";
        try {
            JSONObject configJson = OnlineConfig.getInstance().getJsonConfig();
            if (configJson != null) {
                if (platform == AdPlatform.Platform_InterstitialAd) {
                    if (!configJson.isNull(interstitialIntervalKey)) {
                        interval = configJson.optString(interstitialIntervalKey);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.log("Yodo1OnlineConfig " + platform + "  时间间隔 ： " +interval);
        return interval;
    }

    /**
     * Returns "30" unless the platform is banner and the key is present and non-null; every other
     * platform gets "30".
     */
    public static String getBannerSwitchingCycle(AdPlatform platform){
        String cycle = "30";
        try {
            JSONObject configJson = OnlineConfig.getInstance().getJsonConfig();
            if (configJson != null) {
                if (platform == AdPlatform.Platform_BannerAd) {
                    if (!configJson.isNull(bannerSwitchingCycleKey)) {
                        cycle = configJson.optString(bannerSwitchingCycleKey);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.log("Yodo1OnlineConfig " + platform + "  循环时间 ： " +cycle);
        return cycle;
    }

    /**
     * Any platform other than interstitial or banner, null included, reads the video switch; the
     * result is "off" when the config or the key is missing.
     */
    public static String getSwitchStatus(AdPlatform platform){
        String status = "off";
        try {
            JSONObject configJson = OnlineConfig.getInstance().getJsonConfig();
            if(platform == AdPlatform.Platform_InterstitialAd) {
                if (configJson != null ) {
                    if(!configJson.isNull(interstitialMasterSwitchKey)) {
                        status = configJson.optString(interstitialMasterSwitchKey);
                    }
                }

            }else if(platform == AdPlatform.Platform_BannerAd){
                if (configJson != null ) {
                    if(!configJson.isNull(bannerMasterSwitchKey)){
                        status = configJson.optString(bannerMasterSwitchKey);
                    }
                }

            }else{
                if (configJson != null) {
                    if(!configJson.isNull(videoMasterSwitchKey)) {
                        status = configJson.optString(videoMasterSwitchKey);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.log("Yodo1OnlineConfig " + platform + "  开关 ： " +status);
        return status;
    }

    /**
     * Walks three levels: the type's config key, then the entry for adPlatformName, then key
     * inside that entry; the result is "" when any level is missing.
     */
    public static String getConfigValue(AdPlatform platform,String adPlatformName,String key) {
        String value = "";
        try {
            JSONObject configJson = OnlineConfig.getInstance().getJsonConfig();
            if (configJson != null) {
                JSONObject advertConfig = null;
                JSONObject adConfig = null;
                if(platform == AdPlatform.Platform_InterstitialAd) {
                    if (!configJson.isNull(interstitialAdConfigKey)) {
                        // The value is read as a string and parsed again, so it works whether the
                        // config stores a nested object or JSON text; text that is not an object
                        // throws, and the method returns "".
                        adConfig = new JSONObject(configJson.optString(interstitialAdConfigKey));
                    }
                }else if(platform == AdPlatform.Platform_BannerAd){
                    if (!configJson.isNull(bannerAdConfigKey)) {
                        adConfig = new JSONObject(configJson.optString(bannerAdConfigKey));
                    }
                }else{
                    if (!configJson.isNull(videoAdConfigKey)) {
                        adConfig = new JSONObject(configJson.optString(videoAdConfigKey));
                    }
                }
                if (adConfig!=null){
                    // The exact name is tried before its lowercase form, so "Foo" matches an entry
                    // "Foo" first and "foo" second, while an entry "FOO" is never found.
                    if(!adConfig.isNull(adPlatformName)){
                        // optJSONObject gives null when the entry is not an object, which leaves
                        // the value as "".
                        advertConfig = adConfig.optJSONObject(adPlatformName);
                    }else if(!adConfig.isNull(adPlatformName.toLowerCase())) {
                        advertConfig = adConfig.optJSONObject(adPlatformName.toLowerCase());
                    }
                    if(advertConfig != null){
                        if(!advertConfig.isNull(key)) {
                            value = advertConfig.optString(key);
                        }
                    }
                }
            }
            Logger.log("Yodo1OnlineConfig " + platform + "  key ： " + key + "   " + value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Parses the type's control array, whose elements are objects that map ad codes to settings
     * objects; each code becomes one AdControl. Example:
     * [{"Abc":{"ratio":"50"}},{"d":{"maxShowTimes":3}}] gives code "abc" with ratio "50", and code
     * "d" with maxShowTimes "3"; fields not set are left null.
     */
    public static List<AdControl> getAdControls(AdPlatform platform) {
        List<AdControl> adControls = new ArrayList<>();
        try {
            JSONObject configJson = OnlineConfig.getInstance().getJsonConfig();
            if (configJson != null) {
                JSONArray controlArr = null;
                if(platform == AdPlatform.Platform_InterstitialAd) {
                    if(!configJson.isNull(interstitialAdControlKey)) {
                        // Reparsing the string form accepts the array whether it is stored as JSON
                        // or as text holding JSON.
                        controlArr = new JSONArray(configJson.optString(interstitialAdControlKey));
                        Logger.log("InterstitialAdControl : "+controlArr.toString());
                    }
                }else if(platform == AdPlatform.Platform_BannerAd){
                    if(!configJson.isNull(bannerAdControlKey)) {
                        controlArr = new JSONArray(configJson.optString(bannerAdControlKey));
                        Logger.log("BannerAdControl : "+controlArr.toString());
                    }
                }else{
                    if(!configJson.isNull(videoAdControlKey)) {
                        controlArr = new JSONArray(configJson.optString(videoAdControlKey));
                        Logger.log("VideoAdControl : "+controlArr.toString());
                    }
                }
                // An absent or null control key leaves controlArr null, and the result is an empty
                // list.
                if(null != controlArr){
                    for (int i = 0;i<controlArr.length();i++){
                        // Each element is reparsed from its text, so an element that is not an
                        // object throws and ends parsing, while controls already added are still
                        // returned.
                        JSONObject jsonObject = new JSONObject(controlArr.get(i).toString());
                        Iterator<String> it = jsonObject.keys();
                        // An element may hold several codes, and each one becomes its own
                        // AdControl.
                        while (it.hasNext()){
                            AdControl adControl = new AdControl();
                            String adCode = it.next();
                            // A code whose value is not an object also throws here and stops
                            // parsing of the remaining codes.
                            JSONObject obj_advertCode = new JSONObject(jsonObject.optString(adCode));
                            Logger.log("obj_advertCode : "+obj_advertCode.toString());
                            if(!obj_advertCode.isNull(ratioKey)){
                                adControl.setRatio(obj_advertCode.optString(ratioKey));
                            }
                            if(!obj_advertCode.isNull(maxShowTimesKey)){
                                adControl.setMaxShowTimes(obj_advertCode.optString(maxShowTimesKey));
                            }
                            // Codes are lowercased here, so the factory builds class names and
                            // keys only from lowercase codes.
                            adControl.setAdvertCode(adCode.toLowerCase());
                            adControls.add(adControl);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.log("Yodo1OnlineConfig " + platform + "Control   ：" + adControls.toString());
        return adControls;
    }
}
