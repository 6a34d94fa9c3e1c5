/*
 * Tracks whether the device has a network and tells registered listeners when that changes. The
 * first addListener registers a broadcast receiver for connectivity changes on the app context and
 * takes the current state as the baseline. Each broadcast re-reads the network type, and only a
 * change from the last known state reaches the listeners. All state is static and guarded by the
 * class lock; reset re-reads the baseline, and clear drops both the listeners and the receiver.
 */
package mobi.oneway.sdk.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.util.ArrayList;
import java.util.List;

import mobi.oneway.sdk.common.util.DeviceInfo;
import mobi.oneway.sdk.common.util.Logger;
import mobi.oneway.sdk.runtime.AppContext;

/**
 * Watches the connection for the web app's config steps: listeners hear connected and
 * disconnected events from the system's connectivity broadcasts.
 */
@SuppressWarnings("deprecation")
public class WebViewCache {
    private static final List<ConnectionListener> listeners = new ArrayList<ConnectionListener>();
    private static BroadcastReceiver receiver;
    private static Context registeredContext;
    /**
     * Last known state; a broadcast that repeats it is ignored.
     */
    private static boolean connected;

    public static synchronized void addListener(ConnectionListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        // If there is no app context yet, register returns without a receiver, and the next
        // addListener tries again.
        if (receiver == null) {
            register();
        }
    }

    public static synchronized void removeListener(ConnectionListener listener) {
        listeners.remove(listener);
    }

    /** Starts watching again from the current state. */
    public static synchronized void reset() {
        unregister();
        register();
    }

    /** Forgets the listeners and stops watching. */
    public static synchronized void clear() {
        listeners.clear();
        unregister();
    }

    private static void register() {
        Context context = AppContext.getContext();
        if (context == null) {
            return;
        }
        // A network type of "none" counts as disconnected, and any other value as connected.
        connected = !"none".equals(DeviceInfo.getNetworkType());
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                onConnectivityChanged(!"none".equals(DeviceInfo.getNetworkType()));
            }
        };
        // Kept so that unregister uses the same context the receiver was registered on.
        registeredContext = context;
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private static void unregister() {
        if (receiver != null) {
            try {
                registeredContext.unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                Logger.debug("connectivity receiver was not registered", e);
            }
            receiver = null;
            registeredContext = null;
        }
    }

    private static void onConnectivityChanged(boolean nowConnected) {
        List<ConnectionListener> copy;
        synchronized (WebViewCache.class) {
            if (nowConnected == connected) {
                return;
            }
            connected = nowConnected;
            // Listeners are called from a copy outside the lock, so a listener may add or remove
            // listeners without a ConcurrentModificationException and without holding the class
            // lock.
            copy = new ArrayList<ConnectionListener>(listeners);
        }
        for (ConnectionListener listener : copy) {
            if (nowConnected) {
                listener.onConnected();
            } else {
                listener.onDisconnected();
            }
        }
    }
}
