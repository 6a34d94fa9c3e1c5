/*
 * Entry point that configures, restarts, tears down and shows ads for the SDK, all through static
 * state. configure checks the Android level, app id and activity, stores the app id and
 * application context, runs the runtime check, and then starts an InitTask. A second configure is
 * refused unless CacheConfig.debugMode is set, in which case destroy runs first. show checks
 * readiness through canShow, which reads CacheConfig's initialized flag and PlacementRegistry's
 * per-placement state, and then hands the work to a ShowAdThread on TaskExecutor. Every failure
 * goes to handleShowError, which reports it to the placement's AdMonitor on a posted task.
 */
package mobi.oneway.sdk.core;

import android.app.Activity;
import android.os.Build;

import mobi.oneway.sdk.OnewayAdCloseType;
import mobi.oneway.sdk.OnewaySdkError;
import mobi.oneway.sdk.base.AdMonitor;
import mobi.oneway.sdk.common.SdkCommon;
import mobi.oneway.sdk.common.model.AdType;
import mobi.oneway.sdk.common.util.Logger;
import mobi.oneway.sdk.common.util.TaskExecutor;
import mobi.oneway.sdk.data.DataRegistry;
import mobi.oneway.sdk.data.DataStore;
import mobi.oneway.sdk.network.WebViewCache;
import mobi.oneway.sdk.runtime.AppContext;
import mobi.oneway.sdk.runtime.CacheConfig;
import mobi.oneway.sdk.runtime.JsRuntimeChecker;
import mobi.oneway.sdk.runtime.PlacementRegistry;
import mobi.oneway.sdk.webapp.WebAppManager;

import org.json.JSONObject;

public class SdkLauncher {
    /**
     * Set by configure before the runtime check, so it stays true even when that check fails; only
     * destroy clears it.
     */
    private static boolean configured;
    /**
     * The most recent init task, kept so that a restart can interrupt and cancel one that is still
     * running.
     */
    private static InitTask initTask;

    public static boolean isInited() {
        // Readiness is CacheConfig's initialized flag, which destroy clears through
        // CacheConfig.reset.
        return CacheConfig.isInitialized();
    }

    public static boolean isConfigured() {
        return configured;
    }

    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    public static boolean canShow(String placementId) {
        // Checks run in order: platform level, init state, a non-null id, then READY state in
        // PlacementRegistry. An unknown id reads as NOT_AVAILABLE there and so returns false.
        return isSupported() && isInited() && placementId != null && PlacementRegistry.isReady(placementId);
    }

    public static void restart() {
        startInitTask();
    }

    /**
     * Synchronized like configure, so a debug-mode reconfigure can tear down and rebuild without
     * another configure running in between. Clears stored data, cancels pending executor work and
     * resets cache, placement and web-app state, so that a later configure starts from scratch;
     * the initTask field is not touched here.
     */
    public synchronized static void destroy() {
        Logger.debug("Oneway Sdk is destroying...");

        DataStore.clear();

        configured = false;

        TaskExecutor.cancelAll();

        CacheConfig.reset();
        PlacementRegistry.reset();
        DataRegistry.clear();

        Logger.debug("Oneway Sdk destroyed");

        WebAppManager.reset();

        System.gc();
    }

    public static void showWithType(Activity activity, AdType type, String adString,
                                    boolean cached) {
        // An unmapped type yields the empty string from placementIdOf, which then fails canShow
        // inside show.
        String placementId = PlacementRegistry.placementIdOf(type);
        // A null ad string becomes "default", so on this path the listener's close callback
        // receives a non-null value.
        adString = adString != null ? adString : "default";
        show(activity, placementId, adString, cached);
    }

    /**
     * Logs the failure, then finds the monitor through the placement's ad type. If one exists, it
     * gets onSdkError and then onAdClose with ERROR, in that order, on a task posted to
     * TaskExecutor. A placement with no registered monitor only produces a warning.
     */
    private static void handleShowError(final String placementId, final OnewaySdkError error,
                                        String message, final String adString) {
        final String errorMessage = "Oneway Sdk failed: " + message;
        Logger.e(errorMessage);

        final AdMonitor monitor = PlacementRegistry.monitorOfPlacement(placementId);
        if (monitor == null) {
            Logger.w("warning: listener is null on handle show error: " + errorMessage);
            return;
        }

        TaskExecutor.post(new Runnable() {
            @Override
            public void run() {
                monitor.onSdkError(error, errorMessage);
                monitor.onAdClose(adString, OnewayAdCloseType.ERROR);
            }
        });
    }

    /**
     * A still-running task is interrupted and cancelled before the new one replaces it in the
     * field.
     */
    private static void startInitTask() {
        if (initTask != null && initTask.isAlive()) {
            Logger.debug("cancel previous init task.");
            initTask.interrupt();
            initTask.cancel();
        }
        initTask = new InitTask();
        initTask.start();
    }

    /**
     * Argument failures after the platform check are also sent to
     * PlacementRegistry.reportGlobalError, which keeps them so that later placement inits fail
     * with the same error.
     */
    public synchronized static void configure(Activity activity, String appId) {
        if (!SdkLauncher.isSupported()) {
            Logger.e("OnewaySdk config error: System version is too low to support.");
            return;
        }

        if (appId == null || appId.length() == 0) {
            Logger.e("OnewaySdk config error: empty appId.");
            PlacementRegistry.reportGlobalError(OnewaySdkError.INVALID_ARGUMENT, "Empty AppId");
            return;
        }

        if (activity == null) {
            Logger.e("OnewaySdk config error: context can't be null, but it is null.");
            PlacementRegistry.reportGlobalError(OnewaySdkError.INVALID_ARGUMENT, "Null activity");
            return;
        }

        if (SdkLauncher.configured) {
            // a repeated configure is only allowed in debug mode, where it restarts the sdk
            if (!CacheConfig.debugMode) {
                Logger.w("OnewaySdk config error: config method has been called.");
                return;
            } else {
                SdkLauncher.destroy();
            }
        }

        // Marked before the runtime check, so a failed check still blocks a second configure
        // outside debug mode.
        SdkLauncher.configured = true;

        String version = AppContext.getSdkVersion();
        String mode = Logger.isDebug() ? "debug" : "product";
        Logger.i("Config Oneway Sdk " + version + " with app id " + appId + " in " + mode + "mode");

        AppContext.setAppId(appId);
        // Only the application context is kept here, never the activity itself.
        AppContext.setContext(activity.getApplicationContext());
        SdkCommon.init(activity.getApplicationContext());

        // On failure the init task is not started and the error is recorded as a global error.
        if (!JsRuntimeChecker.checkSdk()) {
            Logger.e("Config Oneway Sdk : runtime check failed.");
            PlacementRegistry.reportGlobalError(OnewaySdkError.INIT_SANITY_CHECK_FAIL, "Config Oneway Sdk : runtime check failed");
            return;
        }
        Logger.i("Oneway Sdk runtime check OK");

        SdkLauncher.startInitTask();
    }

    public static void show(Activity activity, String placementId, String adString,
                            boolean cached) {
        // A null activity is reported before any readiness check, through the placement's monitor.
        if (activity == null) {
            handleShowError(placementId, OnewaySdkError.INVALID_ARGUMENT, "Activity must not be null",
                    adString);
            return;
        }
        // The error code comes from the first check that fails. An unsupported device or missing
        // init gives NOT_INITIALIZED; anything else, such as a null id or a placement that is not
        // READY, gives SHOW_ERROR with a not-ready message.
        if (!canShow(placementId)) {
            String msg;
            OnewaySdkError errorCode = OnewaySdkError.SHOW_ERROR;
            if (!isSupported()) {
                msg = "device not supported";
                errorCode = OnewaySdkError.NOT_INITIALIZED;
            } else if (!isInited()) {
                msg = "Oneway Sdk is not inited";
                errorCode = OnewaySdkError.NOT_INITIALIZED;
            } else {
                msg = "Placement \"" + placementId + "\" is not ready";
            }
            handleShowError(placementId, errorCode, msg, adString);
            return;
        }

        Logger.i("Oneway Sdk showing an campaign video by placementId:" + placementId);

        // Held weakly in AppContext, so other code can reach the showing activity without keeping
        // it alive.
        AppContext.setActivity(activity);
        TaskExecutor.execute(new ShowAdThread(activity, placementId, adString, cached));
    }

    /**
     * Though it is a Thread, it is passed to TaskExecutor.execute, so the executor invokes run. It
     * sends the activity's requested orientation to AdShower.show as JSON params.
     */
    public static class ShowAdThread extends Thread {

        private String placementId;
        private String adString;
        private boolean cached;
        private Activity activity;

        public ShowAdThread(Activity activity, String placementId, String adString, boolean cached) {
            this.activity = activity;
            this.placementId = placementId;
            this.adString = adString;
            this.cached = cached;
        }

        @Override
        public void run() {
            try {
                JSONObject params = new JSONObject();
                params.put("requestedOrientation", activity.getRequestedOrientation());
                // A false result is logged as a show timeout. The error is reported, then
                // placement states, stored data and the web view cache are cleared, so every
                // placement reads NOT_AVAILABLE until its state is set again.
                boolean success = AdShower.show(placementId, params, adString, cached);
                if (success) {
                    Logger.debug("open BaseAdShowActivity ok.");
                } else {
                    Logger.e("error on show ad video: webview.show timeout.");
                    handleShowError(placementId, OnewaySdkError.INTERNAL_ERROR, "error while showing ad",
                            adString);

                    PlacementRegistry.reset();
                    DataStore.clear();
                    WebViewCache.clear();
                }
            } catch (Exception e) {
                Logger.debug("error on showing ad: ", e);
                handleShowError(placementId, OnewaySdkError.SHOW_ERROR, "no such method while showing ad",
                        adString);
            }
        }
    }

}
