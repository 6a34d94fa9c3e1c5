/*
 * Gives each ad type its numeric code, and fromValue turns a code back into a type.
 */
package mobi.oneway.sdk.common.model;

/**
 * 广告类型，value 是与 web app 约定的编号
 */
public enum AdType {
    unknown(0), rewarded(1), interstitial(2);

    private final int value;

    AdType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static AdType fromValue(Integer value) {
        for (AdType type : values()) {
            // A null value matches nothing. Any code without a type, such as 5, maps to unknown
            // instead of throwing.
            if (value != null && type.value == value) {
                return type;
            }
        }
        return unknown;
    }
}
