/*
 * Checks the online config. Fetched values are cached per app key and survive a restart with no
 * server answer, and the config broadcast fires only when a key's config first arrives. The advert
 * gate derives switches, intervals and flags from the stored strings. fetch replaces the stub
 * server's map, inits with the key, fetches, and waits until the stored config matches, while a
 * receiver registered in setUp counts broadcasts.
 */
package com.drateno.config;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.drateno.advert.settings.AdvertGate;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

import stubs.AppStart;
import stubs.ConfigServer;
import stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OnlineConfigTest {
    private Application app;
    /**
     * Each test gets a new instance, so the count starts at zero.
     */
    private final AtomicInteger broadcasts = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.incrementAndGet();
            }
        }, new IntentFilter(OnlineConfig.ACTION_CONFIG), Context.RECEIVER_NOT_EXPORTED);
    }

    private void fetch(String appKey, String config) throws Exception {
        // Re-serializing through JSONObject gives the same string form that the stored config
        // produces.
        final String answer = new JSONObject(config).toString();
        ConfigServer.configs = new JSONObject().put(appKey, new JSONObject(config));
        OnlineConfig.getInstance().init(app, appKey);
        OnlineConfig.getInstance().fetchOnlineConfig(app);
        // A further 100 ms runs after the match before the caller reads the broadcast count.
        AppStart.await(() -> answer.equals(String.valueOf(stored())));
        AppStart.run(100);
    }

    private static JSONObject stored() {
        try {
            return OnlineConfig.getInstance().getJsonConfig();
        } catch (JSONException e) {
            return null;
        }
    }

    @Test
    public void fetchedConfigIsCachedPerAppKeyAndBroadcastOnFirstArrivalOnly() throws Exception {
        fetch("key-a", "{\"Platform_VideoAdMasterSwitch\":\"on\"}");
        assertEquals(1, broadcasts.get());
        fetch("key-a", "{\"Platform_VideoAdMasterSwitch\":\"off\"}");
        // The second fetch for the same key stores the new value but sends no broadcast.
        assertEquals(1, broadcasts.get());
        assertFalse(AdvertGate.isVideoAdEnabled());

        // A restart reads the cache of its own appKey, even with the server gone.
        ConfigServer.configs = new JSONObject();
        OnlineConfig.getInstance().init(app, "key-b");
        // key-b was never fetched, so init with it finds nothing cached.
        assertFalse(OnlineConfig.getInstance().hasConfig());
        OnlineConfig.getInstance().init(app, "key-a");
        OnlineConfig.getInstance().fetchOnlineConfig(app);
        AppStart.run(500);
        // The server map is empty, so this value comes from the cache stored for key-a.
        assertEquals("off", OnlineConfig.getInstance().getConfigValue("Platform_VideoAdMasterSwitch", ""));
        assertEquals("x", OnlineConfig.getInstance().getConfigValue("missing", "x"));
    }

    @Test
    public void advertGateReadsSwitchesIntervalsAndRegionFromConfig() throws Exception {
        fetch("key-c", "{\"Platform_InterstitialAdMasterSwitch\":\" ON \",\"Platform_BannerAdMasterSwitch\":\"off\","
                + "\"Platform_InterstitialAdInterval\":\"15\",\"Platform_BannerAdSwitchingCycle\":\"20\","
                + "\"Platform_RequestPermisson\":\"on\",\"Platform_AdSwitchInChinese\":\"on\"}");
        // " ON " counts as on, so values are trimmed and case-insensitive; video is absent from
        // this config and reads off.
        assertTrue(AdvertGate.isInterstitialAdEnabled());
        assertFalse(AdvertGate.isBannerAdEnabled());
        assertFalse(AdvertGate.isVideoAdEnabled());
        // The config gives seconds, which become milliseconds: 15 gives 15000 and 20 gives 20000.
        assertEquals(15000, AdvertGate.getInterstitialInterval());
        assertEquals(20000, AdvertGate.getBannerInterval());
        assertTrue(AdvertGate.isPermissionRequestEnabled());
        assertTrue(AdvertGate.isSwitchOnOutsideChina(Robolectric.setupActivity(Activity.class)));

        fetch("key-d", "{\"Platform_InterstitialAdInterval\":\"15s\",\"Platform_BannerAdSwitchingCycle\":\"x\"}");
        // Non-numeric values fall back: "15s" gives an interval of 0 and "x" gives the 30000
        // default cycle; the permission switch is absent here and reads false.
        assertEquals(0, AdvertGate.getInterstitialInterval());
        assertEquals(30000, AdvertGate.getBannerInterval());
        assertFalse(AdvertGate.isPermissionRequestEnabled());
    }
}
