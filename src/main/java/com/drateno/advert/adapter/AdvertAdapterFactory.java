/*
 * Builds, at most once, the registry of ad adapter instances for three ad types: interstitial,
 * video and banner. For each type, initAdapters asks AdConfigReader, through getAdapterNames, for
 * the enabled ad codes. It appends each code to a per-type prefix to form a class name, loads and
 * instantiates that class reflectively, and stores the instance in the type's map keyed by its
 * lowercased code. getAdapters then returns those same maps. The online config must already be
 * loaded when initAdapters runs, because a missing config yields no codes and the initialized flag
 * stops any later retry.
 */
package com.drateno.advert.adapter;

import android.content.Context;
import android.util.Log;

import com.drateno.advert.AdvertAdapter;
import com.drateno.advert.config.AdConfigReader;
import com.drateno.advert.config.AdControl;
import com.drateno.advert.settings.AdvertGate;
import com.drateno.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AdvertAdapterFactory {
    /**
     * Ties one ad type to its class-name prefix, the base class every loaded adapter must extend,
     * and the map that receives the instances.
     */
    private class AdapterInfo {
        public AdvertType type;

        @SuppressWarnings("rawtypes")
		public Class adapterClass;
        public String classPrefix;
        public Map<String, AdvertAdapter> adapters;

        @SuppressWarnings("rawtypes")
		public AdapterInfo(AdvertType type, String prefix, Class cls,
                           Map<String, AdvertAdapter> adapters) {
            this.type = type;
            this.classPrefix = prefix;
            this.adapterClass = cls;
            this.adapters = adapters;
        }
    }

    /**
     * Becomes true as soon as initAdapters starts and never goes back to false, so the adapter
     * maps are filled at most once per instance, even when the first pass loads nothing.
     */
    private boolean initialized;
    private static AdvertAdapterFactory instance;

    private int loadCount = 0;

    public enum AdvertType {
        Interstitial, Video, Banner
    }

    private Map<String, AdvertAdapter> interstitialAdapters;
    private Map<String, AdvertAdapter> videoAdapters;
    private Map<String, AdvertAdapter> bannerAdapters;

    private AdvertAdapterFactory() {
        interstitialAdapters = new HashMap<String, AdvertAdapter>();
        videoAdapters = new HashMap<String, AdvertAdapter>();
        bannerAdapters = new HashMap<String, AdvertAdapter>();
        initialized = false;
    }

    public static AdvertAdapterFactory getInstance() {
        if (instance == null) {
            instance = new AdvertAdapterFactory();
        }

        return instance;

    }

    /**
     * Returns the live map held by this factory, not a copy, so changes made by a caller are seen
     * by every other caller; a null type falls through every branch and gives null.
     */
    public Map<String, AdvertAdapter> getAdapters(AdvertType type) {
        if (type == AdvertType.Interstitial) {
            return interstitialAdapters;
        } else if (type == AdvertType.Video) {
            return videoAdapters;
        } else if (type == AdvertType.Banner) {
            return bannerAdapters;
        }

        return null;
    }

    public void initAdapters(Context context) {
        if (initialized) {
            Log.i("drateno-games-sdk", "已经初始化广告列表");
            return;
        }

        initialized = true;

        AdapterInfo[] adapterInfos = new AdapterInfo[3];

        // 每个广告适配器信息包括：
        // 广告类型，例如 AdvertType.Interstitial
        // 适配器类名前缀，例如 com.pritetor.adapter.interstitial.AdvertAdapter，后接广告代码
        // 广告类，具体实现的基类，例如 InterstitialAdvert
        // 储存添加的广告适配器实例的 Map
        adapterInfos[0] = new AdapterInfo(AdvertType.Interstitial,
                "com.pritetor.adapter.interstitial.AdvertAdapter",
                com.drateno.advert.interstitial.InterstitialAdvert.class, interstitialAdapters);
        adapterInfos[1] = new AdapterInfo(AdvertType.Video,
                "com.pritetor.adapter.video.AdvertAdapter", com.drateno.advert.video.VideoAdvert.class,
                videoAdapters);
        adapterInfos[2] = new AdapterInfo(AdvertType.Banner,
                "com.pritetor.adapter.banner.AdvertAdapter", com.drateno.advert.layout.BannerAdvert.class,
                bannerAdapters);
        // 添加完成

        for (int i = 0; i < adapterInfos.length; i++) {
            instantiateAdapters(context, adapterInfos[i]);
        }
    }

    private void instantiateAdapters(Context context, AdapterInfo adapterInfo) {
        // An empty list here means the loop below does nothing and the type's map stays empty.
        List<String> names = getAdapterNames(adapterInfo);

        for (int i = 0; i < names.size(); i++) {
            try {
                // The code is appended as is, and codes arrive lowercased from AdConfigReader, so
                // a banner code "abc" needs a class named
                // com.pritetor.adapter.banner.AdvertAdapterabc.
                String className = adapterInfo.classPrefix + names.get(i);

                Class<?> cls = Class.forName(className);
                if (cls != null) {
                    // asSubclass throws ClassCastException when the loaded class does not extend
                    // the type's base class; the generic catch below then skips that code.
                    cls.asSubclass(adapterInfo.adapterClass);

                    @SuppressWarnings("unchecked")
                    AdvertAdapter adapter = (AdvertAdapter) cls.newInstance();
                    // The key is the code the adapter reports about itself, lowercased with the
                    // default locale, not the config code; a second adapter reporting the same
                    // code replaces the first.
                    adapterInfo.adapters.put(adapter.getAdvertCode().toLowerCase(Locale.getDefault()),
                            adapter);
                    Logger.log("AdvertAdapterFactory --- 实例化广告" + className + ", 地址 = " + adapter);
                }

            } catch (ClassNotFoundException e) {
                // Ignore
            } catch (InstantiationException e) {
                // Ignore
            } catch (IllegalAccessException e) {
                // Ignore
            } catch (NoClassDefFoundError e) {
            } catch (Error e) {
            } catch (Exception e) {
            }
        }
    }

    private List<String> getAdapterNames(AdapterInfo adapterInfo) {

        // Starts empty, so a type whose gate is off, or whose config has no controls, yields no
        // names and therefore no adapters.
        List<AdControl> adControls = new ArrayList<>();
        if (adapterInfo.type == AdvertType.Interstitial && AdvertGate.isInterstitialAdEnabled()) {
            adControls = AdConfigReader.getAdControls(AdConfigReader.AdPlatform.Platform_InterstitialAd);
        } else if (adapterInfo.type == AdvertType.Video && AdvertGate.isVideoAdEnabled()) {
            adControls = AdConfigReader.getAdControls(AdConfigReader.AdPlatform.Platform_VideoAd);
        } else if (adapterInfo.type == AdvertType.Banner && AdvertGate.isBannerAdEnabled()) {
            adControls = AdConfigReader.getAdControls(AdConfigReader.AdPlatform.Platform_BannerAd);
        }

        List<String> allList = new ArrayList<String>();
        for (int i = 0; i < adControls.size(); i++) {
            // Names keep the order of the config array, and a code listed twice is tried twice.
            allList.add(adControls.get(i).getAdvertCode());
        }

        return allList;
    }
}
