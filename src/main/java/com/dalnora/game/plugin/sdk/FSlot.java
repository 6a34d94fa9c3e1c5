/*
 * Immutable pairing of a game site with a plugin slot and ad type, built by
 * FUtils.findAdSlotBySite from one config entry.
 */
package com.dalnora.game.plugin.sdk;

/**
 * 广告位：游戏的 site 对应插件的 slot；类型 1 插屏，2 Banner，3 激励视频
 */
public class FSlot {
    private final String siteId;
    private final String slotId;
    private final int adType;

    public FSlot(String siteId, String slotId, int adType) {
        this.siteId = siteId;
        this.slotId = slotId;
        this.adType = adType;
    }

    public String getSiteId() {
        return siteId;
    }

    public String getSlotId() {
        return slotId;
    }

    public int getAdType() {
        return adType;
    }
}
