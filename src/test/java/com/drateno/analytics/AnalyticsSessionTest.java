/*
 * Drives the analytics lifecycle against the stub event-log server and checks how sessions form.
 * The first resume uploads a launch event and clears the disk cache, and events logged in a row
 * are all kept in the cache. A 29-minute gap between pause and resume keeps the session, while a
 * 31-minute gap starts a new one whose launch carries the old session's id and duration. The gap
 * is faked by writing terminaltime into the disk cache before each resume.
 */
package com.drateno.analytics;

import android.app.Activity;
import android.os.Looper;

import com.drateno.analytics.lifecycle.AnalyticsLifecycle;
import com.drateno.analytics.report.SessionManager;
import com.drateno.http.HttpManager;
import com.drateno.log.DiskCache;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.Callable;

import stubs.EventLogServer;
import stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsSessionTest {
    private static final long MINUTE = 60 * 1000;

    /** Runs the main looper and the worker threads until the condition holds, at most millis. */
    static void runUntil(long millis, Callable<Boolean> done) throws Exception {
        // The condition is checked before each step, so one that already holds returns without
        // idling, and a null condition simply waits millis. Each 50 ms of simulated looper time is
        // matched by 50 ms of real sleep so that worker threads keep pace.
        for (long t = 0; t < millis && (done == null || !done.call()); t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /**
     * Each event is an object keyed by its type; this returns the payload under the first match,
     * or null when no event has that key.
     */
    private static JSONObject find(JSONArray events, String type) throws Exception {
        for (int i = 0; i < events.length(); i++) {
            if (events.getJSONObject(i).has(type)) {
                return events.getJSONObject(i).getJSONObject(type);
            }
        }
        return null;
    }

    @Test
    public void launchUploadAndSessions() throws Exception {
        StubServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HttpManager.getInstance().init(activity);
        AnalyticsLifecycle.initSDK(activity, "leisure-game-appkey");
        final DiskCache store = DiskCache.getInstance(activity);

        // first start: the launch event goes up, signed, and the cache is cleared on error_code 0
        AnalyticsLifecycle.onResume(activity);
        String first = SessionManager.sessionId;
        // Waits for both the recorded upload and the cleared cache, because the answer is handled
        // after the server records the event.
        runUntil(5000, () -> !EventLogServer.events.isEmpty() && store.getString("Yodo1AnCache") == null);
        JSONObject launch = EventLogServer.events.get(0).getJSONObject("launch");
        assertEquals(first, launch.getString("sessionid"));
        assertNull(store.getString("Yodo1AnCache"));

        for (int i = 0; i < 10; i++) { // back to back: each one kept
            AnalyticsLifecycle.onEvent("VideoAdShow", "gdt", "success");
        }
        runUntil(3000, () -> store.getString("Yodo1AnCache") != null
                && new JSONArray(store.getString("Yodo1AnCache")).length() == 10);
        // A further second after all ten are cached, before the pause.
        runUntil(1000, null);
        AnalyticsLifecycle.onPause(activity);

        // back after 29 minutes: same session
        store.put("terminaltime", String.valueOf(System.currentTimeMillis() - 29 * MINUTE));
        AnalyticsLifecycle.onResume(activity);
        assertEquals(first, SessionManager.sessionId);
        runUntil(500, null);
        AnalyticsLifecycle.onPause(activity);
        String duration = store.getString("duration");
        // The run since the second resume lasts only 500 ms, so a duration of at least 1500 ms
        // must include time from before the gap as well.
        assertTrue(duration, Long.parseLong(duration) >= 1500);

        // back after 31 minutes: a new session whose launch reports the old one's id and duration
        store.put("terminaltime", String.valueOf(System.currentTimeMillis() - 31 * MINUTE));
        AnalyticsLifecycle.onResume(activity);
        assertNotEquals(first, SessionManager.sessionId);
        runUntil(3000, () -> find(new JSONArray(store.getString("Yodo1AnCache")), "launch") != null);
        AnalyticsLifecycle.onPause(activity);

        JSONArray cached = new JSONArray(store.getString("Yodo1AnCache"));
        // Eleven entries: the ten events, never uploaded, plus the new launch.
        assertEquals(11, cached.length());
        JSONObject event = find(cached, "event");
        assertEquals("VideoAdShow", event.getString("eventid"));
        assertEquals(first, event.getString("sessionid"));
        assertEquals("success", event.getJSONObject("event_data").getString("Result"));
        launch = find(cached, "launch");
        assertEquals(SessionManager.sessionId, launch.getString("sessionid"));
        // The new launch's terminal object describes the ended session, giving its id and the
        // duration stored at the last pause.
        assertEquals(first, launch.getJSONObject("terminal").getString("sessionid"));
        assertEquals(duration, launch.getJSONObject("terminal").getString("duration"));
    }
}
