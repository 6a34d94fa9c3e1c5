package com.pritetor.ksc;

/**
 * KSC 广告 参数 AppId AppKey AppSecret
 */
public class KscConfig {
    public static String appId = "";
    public static String appKey = "";
    public static String appSecret = "";
}
