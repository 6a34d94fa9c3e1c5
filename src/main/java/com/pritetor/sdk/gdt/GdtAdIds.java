package com.pritetor.sdk.gdt;

/**
 * 广点通参数 AppId 插屏ID BannerID
 */
public class GdtAdIds {
    public static String appId = "";
    public static String interstitialId = "";
    public static String bannerId = "";
}
