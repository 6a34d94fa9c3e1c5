package com.pritetor.toutiao;

/**
 * 头条参数 AppId AppKey AppSecret 获取
 */
public class ToutiaoConfig {
    public static String appId = "";
    public static String appKey = "";
    public static String appSecret = "";
}
