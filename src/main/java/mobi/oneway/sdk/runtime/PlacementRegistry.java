/*
 * Static registry linking ad types to placement ids, placement ids to states, and ad types to
 * their AdMonitor listeners. Init requests made before initAllPlacements are only recorded in
 * initedPlacements; initAllPlacements then starts a PlacementInitTask for each one, and later
 * requests start their task at once. reportGlobalError keeps the last error so that later init
 * requests fail with it. reset clears every map and flag.
 */
package mobi.oneway.sdk.runtime;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.oneway.sdk.OnewayPlacementState;
import mobi.oneway.sdk.OnewaySdkError;
import mobi.oneway.sdk.base.AdMonitor;
import mobi.oneway.sdk.common.model.AdType;
import mobi.oneway.sdk.common.util.ListUtils;
import mobi.oneway.sdk.common.util.Logger;
import mobi.oneway.sdk.common.util.TaskExecutor;
import mobi.oneway.sdk.core.PlacementInitTask;
import mobi.oneway.sdk.core.SdkLauncher;

public class PlacementRegistry {
    /**
     * Becomes true in initAllPlacements and decides whether initPlacement starts its task
     * immediately or leaves it to initAllPlacements.
     */
    private static boolean initialized;
    /**
     * The last global error; while it is set, every initPlacement call fails with it until reset.
     */
    private static OnewaySdkError lastError;
    private static String lastErrorMessage;

    private static final Map<String, OnewayPlacementState> placementStates = new HashMap<String, OnewayPlacementState>();
    /**
     * Each type maps to a one-element list, and lookups use only the first id.
     */
    private static final Map<AdType, List<String>> placementIds = new HashMap<AdType, List<String>>();
    private static Map<AdType, AdMonitor> monitors = new HashMap<AdType, AdMonitor>();
    /**
     * Records which types have been requested; the only value ever stored is true, so only the
     * keys matter.
     */
    private static Map<AdType, Boolean> initedPlacements = new HashMap<AdType, Boolean>();

    public static void mapPlacement(Integer adType, String placementId) {
        // Replaces any earlier id for this type rather than adding to it.
        placementIds.put(AdType.fromValue(adType), ListUtils.asList(placementId));
    }

    public static void setPlacementState(String placementId, String placementState) {
        // valueOf throws IllegalArgumentException for a name that is not an OnewayPlacementState
        // constant.
        placementStates.put(placementId, OnewayPlacementState.valueOf(placementState));
    }

    public static OnewayPlacementState getPlacementState(AdType adType) {
        return stateOf(placementIdOf(adType));
    }

    public static synchronized void reportGlobalError(final OnewaySdkError error, final String errorMessage) {
        lastError = error;
        lastErrorMessage = errorMessage;
        // With no monitors the error is still stored for later initPlacement calls; otherwise each
        // monitor is told on a posted task.
        if (monitors.isEmpty()) {
            return;
        }
        TaskExecutor.post(new Runnable() {
            @Override
            public void run() {
                for (Map.Entry<AdType, AdMonitor> entry : monitors.entrySet()) {
                    AdMonitor adMonitor = entry.getValue();
                    adMonitor.onSdkError(error, errorMessage);
                }
            }
        });
    }

    public static void initPlacementAsync(final AdType adType, final AdMonitor monitor) {
        // Runs initPlacement through TaskExecutor.post instead of on the caller's thread.
        TaskExecutor.post(new Runnable() {
            @Override
            public void run() {
                initPlacement(adType, monitor);
            }
        });
    }

    public static boolean isTypeReady(AdType adType) {
        return stateOf(placementIdOf(adType)) == OnewayPlacementState.READY;
    }

    public static boolean isReady(String placementId) {
        return stateOf(placementId) == OnewayPlacementState.READY;
    }

    public static OnewayPlacementState stateOf(String placementId) {
        // Unknown ids read as NOT_AVAILABLE, so readiness checks need no null handling.
        return (placementStates.containsKey(placementId)) ? placementStates.get(placementId) :
                OnewayPlacementState.NOT_AVAILABLE;
    }

    public static AdType typeOf(String placementId) {
        // Linear scan that compares against the first id of each type; when nothing matches it
        // returns AdType.unknown.
        for (Map.Entry<AdType, List<String>> e : placementIds.entrySet()) {
            List<String> ids = e.getValue();
            if (!ListUtils.isEmpty(ids) && placementId.equals(ids.get(0))) {
                return e.getKey();
            }
        }
        return AdType.unknown;
    }

    public static AdMonitor monitorOfPlacement(String placementId){
        return monitorOf(typeOf(placementId));
    }


    public static String placementIdOf(AdType adType) {
        // An unmapped type gives the empty string, which stateOf treats as NOT_AVAILABLE unless a
        // state was stored under it.
        return placementIds.containsKey(adType) ? placementIds.get(adType).get(0) : "";
    }

    /**
     * Starts one PlacementInitTask for each type requested so far, then sets initialized so later
     * requests start their own task inside initPlacement.
     */
    public static synchronized void initAllPlacements() {
        for (Map.Entry<AdType, Boolean> entry : initedPlacements.entrySet()) {
            new PlacementInitTask(entry.getKey()).execute();
        }
        initialized = true;
    }

    /**
     * Rejects the request when the SDK is unconfigured, when a global error is stored, or when
     * this type was already requested, telling the monitor if it is non-null. For example, calling
     * initPlacementAsync twice for the same type gives INITIALIZE_FAILED on the second call.
     */
    private synchronized static void initPlacement(AdType adType, AdMonitor monitor) {
        Logger.debug("init placement " + adType);
        if (!SdkLauncher.isConfigured()) {
            Logger.e("The Oneway Sdk has not been configured, invoke OnewaySdk.config to config sdk first.");
            if (monitor != null) {
                monitor.onSdkError(OnewaySdkError.NOT_CONFIGURED, "The OnewaySdk has not been configured.");
            }
            return;
        }
        if (lastError != null) {
            if (monitor != null) {
                monitor.onSdkError(lastError, lastErrorMessage);
            }
            return;
        }

        if (initedPlacements.containsKey(adType)) {
            Logger.e("The init method only can be invoke one time.");
            if (monitor != null) {
                monitor.onSdkError(OnewaySdkError.INITIALIZE_FAILED, "The init method only can be invoke one time.");
            }
            return;
        }

        initedPlacements.put(adType, true);

        if (initialized) {
            new PlacementInitTask(adType).execute();
        }

        // The monitor is stored after the task has been started, and a null monitor is stored as
        // well.
        putMonitor(adType, monitor);
    }

    /**
     * Called by SdkLauncher.destroy and after a failed show. It also clears the global error, so
     * later inits can succeed again.
     */
    public synchronized static void reset() {
        initialized = false;
        lastError = null;
        lastErrorMessage = null;
        placementStates.clear();
        placementIds.clear();
        monitors.clear();
        initedPlacements.clear();
    }

    public synchronized static void putMonitor(AdType adType, AdMonitor monitor){
        monitors.put(adType, monitor);
    }

    public synchronized static AdMonitor monitorOf(AdType adType){
        return monitors.get(adType);
    }
}
