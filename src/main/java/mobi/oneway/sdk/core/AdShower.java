/*
 * Opens an ad for a placement by invoking the web app's show call, then blocks the calling thread
 * until a success callback arrives or the cache timeout passes.
 */
package mobi.oneway.sdk.core;

import android.os.ConditionVariable;

import java.lang.reflect.Method;

import mobi.oneway.sdk.common.util.Logger;
import mobi.oneway.sdk.runtime.CacheConfig;
import mobi.oneway.sdk.webapp.ResultCode;
import mobi.oneway.sdk.webapp.WebAppManager;

import org.json.JSONObject;

public class AdShower {
    private static ConditionVariable showCondition;

    /**
     * 回调方法，不可变
     * 表示 BaseAdShowActivity 是否滚来了
     */
    public static void a(ResultCode resultCode) {
        // Only OK releases the waiting show; any other result leaves it blocked until the timeout,
        // so show then returns false.
        if (showCondition != null && ResultCode.OK.equals(resultCode)) {
            showCondition.open();
        }
    }

    public static boolean show(String placementId, JSONObject adOptionsData, String adType, boolean doublePrice)
            throws NoSuchMethodException {
        if (WebAppManager.getInstance() == null) {
            Logger.error("error on open BaseAdShowActivity: is sdk initialized ok.");
            return false;
        }
        Method callback = AdShower.class.getMethod("a", ResultCode.class);
        showCondition = new ConditionVariable();

        WebAppManager.getInstance().invokeWithStaticCallback("webview",
                "show",
                callback,
                placementId,
                doublePrice, adType, adOptionsData);
        // block takes milliseconds and returns true only if a was called with OK in time.
        return showCondition.block(CacheConfig.getTimeout());
    }
}
