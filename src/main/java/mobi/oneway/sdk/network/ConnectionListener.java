/*
 * Gets one of two calls each time the watched connection flips between up and down.
 */
package mobi.oneway.sdk.network;

public interface ConnectionListener {
    void onConnected();

    void onDisconnected();
}
