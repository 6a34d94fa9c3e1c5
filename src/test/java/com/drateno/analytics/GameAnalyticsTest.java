/*
 * Checks that game-analytics reporting starts only when the online config sets ga_onoff, even when
 * the game and secret keys are present. serveConfig swaps the stub server's config, refetches it
 * and waits until the stored config equals the served one, so the initSDK that follows reads the
 * new values. Once reporting is on, the launch goes to the init and events endpoints under game
 * key gk, and the local cache is cleared when the server accepts it. Ten events logged in a row
 * are all cached with the launch's session id.
 */
package com.drateno.analytics;

import android.app.Activity;

import com.drateno.analytics.lifecycle.AnalyticsLifecycle;
import com.drateno.config.OnlineConfig;
import com.drateno.http.HttpManager;
import com.drateno.log.DiskCache;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.ConfigServer;
import stubs.GameAnalyticsServer;
import stubs.HostRedirect;
import stubs.StubServer;

import static com.drateno.analytics.AnalyticsSessionTest.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GameAnalyticsTest {
    private static final String APP_KEY = "ga-app";

    private static void serveConfig(Activity activity, String config) throws Exception {
        ConfigServer.configs = new JSONObject().put(APP_KEY, new JSONObject(config));
        OnlineConfig.getInstance().fetchOnlineConfig(activity);
        // Both sides are serialized by JSONObject, so whitespace in the literal does not affect
        // the match.
        runUntil(5000, () -> OnlineConfig.getInstance().hasConfig()
                && OnlineConfig.getInstance().getJsonConfig().toString().equals(new JSONObject(config).toString()));
    }

    @Test
    public void switchedByGaOnoff() throws Exception {
        StubServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HttpManager.getInstance().init(activity);
        OnlineConfig.getInstance().init(activity, APP_KEY);
        DiskCache store = DiskCache.getInstance(activity);

        serveConfig(activity, "{\"Platform_GAGameKey\":\"gk\",\"Platform_GASecretKey\":\"sk\"}");
        AnalyticsLifecycle.initSDK(activity, APP_KEY);
        runUntil(2000, null);
        assertEquals("no ga_onoff: GameAnalytics stays off", 0, GameAnalyticsServer.inits);

        serveConfig(activity, "{\"ga_onoff\":\"on\",\"Platform_GAGameKey\":\"gk\",\"Platform_GASecretKey\":\"sk\"}");
        // This second initSDK call is the one that picks up ga_onoff; exactly one init request is
        // expected across both calls.
        AnalyticsLifecycle.initSDK(activity, APP_KEY);
        runUntil(5000, () -> !GameAnalyticsServer.events.isEmpty() && store.getString("Yodo1GACache") == null);
        assertEquals(1, GameAnalyticsServer.inits);
        JSONObject launch = GameAnalyticsServer.events.get(0);
        assertTrue(launch.getString("event_id"), launch.getString("event_id").startsWith("launchtime:"));
        assertEquals("design", launch.getString("category"));
        assertNull("cleared after the events were accepted", store.getString("Yodo1GACache"));
        // HostRedirect records each requested URL, so this checks the paths built from the game
        // key.
        assertTrue(HostRedirect.urls.toString(), HostRedirect.urls.contains("https://api.events.example/v2/gk/init")
                && HostRedirect.urls.contains("https://api.events.example/v2/gk/events"));

        // events tracked back to back, as the ad inits are: each one kept, under the launch's session
        for (int i = 0; i < 10; i++) {
            // An empty third argument still yields one cached entry per call.
            AnalyticsLifecycle.onEvent("InterstitialAdInitChannel", "network" + i, "");
        }
        runUntil(3000, () -> store.getString("Yodo1GACache") != null
                && new JSONArray(store.getString("Yodo1GACache")).length() == 10);
        JSONArray cached = new JSONArray(store.getString("Yodo1GACache"));
        assertEquals(10, cached.length());
        for (int i = 0; i < cached.length(); i++) {
            // Every cached event carries the session_id that the launch reported.
            assertEquals(launch.getString("session_id"), cached.getJSONObject(i).getString("session_id"));
        }
    }
}
