/*
 * Looks up the placement's monitor for each ad event from the web app and posts the matching
 * callback to it through TaskExecutor.post. Events for a placement with no monitor are dropped
 * without a callback.
 */
package mobi.oneway.sdk.webapp;

import mobi.oneway.sdk.OnewayAdCloseType;
import mobi.oneway.sdk.base.AdMonitor;
import mobi.oneway.sdk.common.util.TaskExecutor;
import mobi.oneway.sdk.runtime.PlacementRegistry;

/**
 * The web app's ad events (web name "Ad"), handed to the placement's listener on the main thread.
 */
public class AdEvents {

    public static void ready(String placementId) {
        // The lookup runs on the calling thread; the monitor found here is the one called later,
        // even if the registry changes before the posted task runs.
        final AdMonitor monitor = PlacementRegistry.monitorOfPlacement(placementId);
        if (monitor != null) {
            TaskExecutor.post(new Runnable() {
                @Override
                public void run() {
                    monitor.onAdReady();
                }
            });
        }
    }

    public static void show(final String placementId) {
        final AdMonitor monitor = PlacementRegistry.monitorOfPlacement(placementId);
        if (monitor != null) {
            TaskExecutor.post(new Runnable() {
                @Override
                public void run() {
                    monitor.onAdShow(placementId);
                }
            });
        }
    }

    public static void click(final String placementId) {
        final AdMonitor monitor = PlacementRegistry.monitorOfPlacement(placementId);
        if (monitor != null) {
            TaskExecutor.post(new Runnable() {
                @Override
                public void run() {
                    monitor.onAdClick(placementId);
                }
            });
        }
    }

    public static void finish(final String placementId, String closeType) {
        final AdMonitor monitor = PlacementRegistry.monitorOfPlacement(placementId);
        // The close type is parsed before the monitor check, so a name that is not an
        // OnewayAdCloseType constant throws IllegalArgumentException to the caller even when no
        // monitor is registered.
        final OnewayAdCloseType type = OnewayAdCloseType.valueOf(closeType);
        if (monitor != null) {
            TaskExecutor.post(new Runnable() {
                @Override
                public void run() {
                    monitor.onAdFinish(placementId, type);
                }
            });
        }
    }

    public static void close(final String placementId, String closeType) {
        final AdMonitor monitor = PlacementRegistry.monitorOfPlacement(placementId);
        // Parsed the same way as in finish, so a bad name fails here in the caller's thread, not
        // inside the posted task.
        final OnewayAdCloseType type = OnewayAdCloseType.valueOf(closeType);
        if (monitor != null) {
            TaskExecutor.post(new Runnable() {
                @Override
                public void run() {
                    monitor.onAdClose(placementId, type);
                }
            });
        }
    }
}
