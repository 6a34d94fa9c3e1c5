/*
 * Lazily creates one FAdManager and returns that same instance on every later call; the lock keeps
 * concurrent first calls from creating two.
 */
package com.dalnora.game.plugin.sdk;

public final class FAdHelper {
    private static IFAdManager adManager;

    private FAdHelper() {
    }

    public static synchronized IFAdManager getAdManager() {
        if (adManager == null) {
            adManager = new FAdManager();
        }
        return adManager;
    }
}
