/*
 * Holds one ad code's control settings as parsed by AdConfigReader.getAdControls: the lowercased
 * code, the ratio and the maximum show count, all kept as strings and left null when the config
 * omits them; toString is used when the parsed list is logged.
 */
package com.drateno.advert.config;

public class AdControl {
    private String advertCode;
    private String ratio;
    private String maxShowTimes;

    public String getAdvertCode() {
        return advertCode;
    }

    public void setAdvertCode(String advertCode) {
        this.advertCode = advertCode;
    }

    public String getRatio() {
        return ratio;
    }

    public void setRatio(String ratio) {
        this.ratio = ratio;
    }

    public String getMaxShowTimes() {
        return maxShowTimes;
    }

    public void setMaxShowTimes(String maxShowTimes) {
        this.maxShowTimes = maxShowTimes;
    }

    @Override
    public String toString() {
        return "AdControl{" +
                "advertCode='" + advertCode + '\'' +
                ", ratio='" + ratio + '\'' +
                ", maxShowTimes='" + maxShowTimes + '\'' +
                '}';
    }
}
