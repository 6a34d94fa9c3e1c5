/*
 * Initialises the default placement of one ad type in the background: it asks the web app to run
 * initAd for that placement and blocks until the result callback a arrives or the cache timeout
 * passes. doInBackground returns null on success and an error message otherwise, and onPostExecute
 * logs that message and passes it to the ad type's monitor on the main thread.
 */
package mobi.oneway.sdk.core;

import android.os.ConditionVariable;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;

import mobi.oneway.sdk.OnewaySdkError;
import mobi.oneway.sdk.base.AdMonitor;
import mobi.oneway.sdk.common.model.AdType;
import mobi.oneway.sdk.common.util.BaseTask;
import mobi.oneway.sdk.common.util.Logger;
import mobi.oneway.sdk.common.util.TaskExecutor;
import mobi.oneway.sdk.runtime.CacheConfig;
import mobi.oneway.sdk.runtime.PlacementRegistry;
import mobi.oneway.sdk.webapp.ResultCode;
import mobi.oneway.sdk.webapp.WebAppManager;

import org.json.JSONArray;

public class PlacementInitTask extends BaseTask<Void, String> {
    private AdType adType;
    private ConditionVariable initCondition;
    private ResultCode initResult;

    public PlacementInitTask(AdType adType) {
        this.adType = adType;
    }

    @Override
    protected String doInBackground(Void... params) throws NoSuchMethodException {
        String placementId = PlacementRegistry.placementIdOf(adType);
        Logger.debug("Init Ad: " + adType + ", placementId: " + placementId);
        // Without a registered placement id nothing is sent to the web app and the task fails at
        // once.
        if (TextUtils.isEmpty(placementId)) {
            return "Default placement not found for Adtype: " + this.adType;
        }

        List<String> placements = Collections.singletonList(placementId);
        // Callback looked up by name, see a(ResultCode)
        Method callback = PlacementInitTask.class.getMethod("a", ResultCode.class);
        initCondition = new ConditionVariable();

        WebAppManager.getInstance().invokeWithCallback("webview", "initAd", this, callback, adType.getValue(), new JSONArray(placements));
        if (initCondition.block(CacheConfig.getTimeout())) {
            // A callback that arrives in time with a result other than OK still yields a failure
            // message naming that result.
            return ResultCode.OK.equals(initResult) ? null : adType.name() + " ad init failed: " + initResult;
        } else {
            return adType.name() + " ad init timeout.";
        }
    }

    @Override
    protected void onPostExecute(final String message) {
        // null means success, so nothing is reported.
        if (message == null) {
            return;
        }
        Logger.error(message);
        TaskExecutor.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                AdMonitor adMonitor = PlacementRegistry.monitorOf(adType);
                // With no monitor registered for this ad type, the error is only logged.
                if (adMonitor == null) {
                    return;
                }
                adMonitor.onSdkError(OnewaySdkError.INITIALIZE_FAILED, message);
            }
        });
    }

    /**
     * 初始化结果回调，通过反射按名称调用，名称不可变
     */
    public void a(ResultCode resultCode) {
        // A call arriving before initCondition is created is dropped; initResult is stored before
        // open so the waiting thread reads it after block returns.
        if (initCondition != null) {
            initResult = resultCode;
            initCondition.open();
        }
    }
}
