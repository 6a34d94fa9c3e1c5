/*
 * Marks AdMonitor as the listener type for rewarded ads; it adds no methods.
 */
package mobi.oneway.sdk;

import mobi.oneway.sdk.base.AdMonitor;

public interface OWRewardedAdListener extends AdMonitor {
}
