/*
 * Checks that init wipes an oversize disk cache, and that cached events stay on disk until the
 * server accepts an upload. upload calls the reporter's timer entry directly and reports whether
 * the stub server saw a request. fiveMinutesPass moves the reporter's static lastUploadTime back
 * by reflection so that the next call is not held back by the five-minute gap. A nonzero error
 * code and an unanswered request both leave the cache as it was; the cache is cleared only after a
 * zero code.
 */
package com.drateno.analytics;

import android.app.Activity;

import com.drateno.analytics.lifecycle.AnalyticsLifecycle;
import com.drateno.analytics.report.Yodo1AnalyticsReporter;
import com.drateno.http.HttpManager;
import com.drateno.log.DiskCache;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;

import stubs.EventLogServer;
import stubs.StubServer;

import static com.drateno.analytics.AnalyticsSessionTest.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsUploadTest {
    private final Yodo1AnalyticsReporter reporter = Yodo1AnalyticsReporter.getInstance();
    private DiskCache store;

    /** The upload timer's call; waits for the stand-in and then for the answer's handling. */
    private boolean upload() throws Exception {
        // Counting requests before the call lets the result show whether this call reached the
        // server.
        final int before = EventLogServer.uploads;
        reporter.uploadEvents(reporter);
        runUntil(3000, () -> EventLogServer.uploads > before);
        // A further 300 ms, because the cache changes only after the server has counted the
        // request.
        runUntil(300, null);
        return EventLogServer.uploads > before; // the JDK may retry a POST left unanswered
    }

    private static void fiveMinutesPass() throws Exception {
        Field last = Yodo1AnalyticsReporter.class.getDeclaredField("lastUploadTime");
        last.setAccessible(true);
        // The field is static, so null is the target; subtracting five minutes makes the last
        // upload look that much older.
        last.setLong(null, last.getLong(null) - 5 * 60 * 1000);
    }

    @Test
    public void cacheKeptUntilAccepted() throws Exception {
        StubServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HttpManager.getInstance().init(activity);
        store = DiskCache.getInstance(activity);
        // a cache over 10 MB, 11 MB of it in a subfolder, is cleared at init
        File folder = new File(activity.getCacheDir(), "Yodo1Cache/folder");
        folder.mkdirs();
        try (RandomAccessFile big = new RandomAccessFile(new File(folder, "big"), "rw")) {
            // setLength sizes the file without writing to it, and its length alone pushes the
            // folder past the limit.
            big.setLength(11 * 1048576L);
        }
        store.put("old", "x");
        AnalyticsLifecycle.initSDK(activity, "leisure-game-appkey");
        // The whole store was wiped at init, including the key written before it.
        assertNull(store.getString("old"));
        AnalyticsLifecycle.onEvent("InterstitialAdShow", "gdt", "success");
        runUntil(2000, () -> store.getString("Yodo1AnCache") != null);
        String cached = store.getString("Yodo1AnCache");

        // An answer with a nonzero error code leaves the cached string unchanged.
        EventLogServer.failWith = 20001;
        assertTrue(upload());
        assertEquals(cached, store.getString("Yodo1AnCache"));

        fiveMinutesPass();
        EventLogServer.failWith = 0;
        // The server takes this request without answering, so the cache again stays as it was.
        EventLogServer.silent = true;
        assertTrue(upload());
        EventLogServer.silent = false;
        assertEquals(cached, store.getString("Yodo1AnCache"));

        // No fiveMinutesPass came before this call, so the previous attempt still counts as the
        // last upload and nothing is sent.
        assertFalse("no second upload inside five minutes", upload());

        fiveMinutesPass();
        assertTrue(upload());
        assertNull(store.getString("Yodo1AnCache"));
        // The single event cached before the first attempt is the only one uploaded.
        assertEquals(1, EventLogServer.events.size());
        JSONObject event = EventLogServer.events.get(0).getJSONObject("event");
        assertEquals("InterstitialAdShow", event.getString("eventid"));
        assertEquals("gdt", event.getJSONObject("event_data").getString("AdvertCode"));
        assertNotNull(event.getString("device_id"));
    }
}
