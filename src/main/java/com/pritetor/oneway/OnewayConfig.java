package com.pritetor.oneway;

/**
 * oneway 参数 PUBLISH_ID 获取
 */
public class OnewayConfig {
    public static String appId = "";
}
