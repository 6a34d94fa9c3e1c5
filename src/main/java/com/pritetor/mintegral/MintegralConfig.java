package com.pritetor.mintegral;

/**
 * Mintegral 参数 AppId AppKey 激励视频 RewardId
 */
public class MintegralConfig {
    public static String appId = "";
    public static String appKey = "";
    public static String rewardId = "";
}
