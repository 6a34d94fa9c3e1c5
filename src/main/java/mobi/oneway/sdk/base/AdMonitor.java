/*
 * Callbacks for one ad type: a readiness signal, per-placement show, click, finish and close
 * events (the last two with an OnewayAdCloseType), and SDK errors with a message.
 */
package mobi.oneway.sdk.base;

import mobi.oneway.sdk.OnewayAdCloseType;
import mobi.oneway.sdk.OnewaySdkError;

/**
 * 广告事件监听，各类型广告的 listener 都是它
 */
public interface AdMonitor {
    void onAdReady();

    void onAdShow(String placementId);

    void onAdClick(String placementId);

    void onAdFinish(String placementId, OnewayAdCloseType closeType);

    void onAdClose(String placementId, OnewayAdCloseType closeType);

    void onSdkError(OnewaySdkError error, String message);
}
