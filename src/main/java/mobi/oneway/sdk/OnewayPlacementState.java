package mobi.oneway.sdk;

/**
 * 广告位状态，名称与 web app 传来的字符串一致
 */
public enum OnewayPlacementState {
    READY, NOT_AVAILABLE, DISABLED, WAITING, NO_FILL
}
