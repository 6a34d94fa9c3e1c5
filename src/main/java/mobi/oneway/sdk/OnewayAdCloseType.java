/*
 * The three ways an ad can end, given to AdMonitor's onAdFinish and onAdClose.
 */
package mobi.oneway.sdk;

public enum OnewayAdCloseType {
    ERROR, SKIPPED, COMPLETED
}
