/*
 * Logs an ad event as one info line naming key, site and slot; the context is not read.
 */
package com.dalnora.game.plugin.sdk;

import android.content.Context;

/**
 * 广告事件日志
 */
public final class ILogEvent {
    public static final String key_ad_click = "ad_click";

    private ILogEvent() {
    }

    public static void logAdEvent(Context context, String site, String key, String slotId) {
        AdLog.printMessage("event " + key + " site=" + site + " slot=" + slotId);
    }
}
