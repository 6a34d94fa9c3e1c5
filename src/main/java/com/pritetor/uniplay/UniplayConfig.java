package com.pritetor.uniplay;

/**
 * uniplay 参数 AppId AppKey 获取
 */
public class UniplayConfig {
    public static String appId = "";
    public static String appKey = "";
}
