package com.pritetor.vungle;

/**
 * vungle 参数 appId videoPlacementId interstitialPlacementId 获取
 */
public class VungleConfig {
    public static String appId = "";
    public static String videoPlacementId = "";
    public static String interstitialPlacementId = "";
}
