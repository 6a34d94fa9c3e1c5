/*
 * Tests HttpManager against the stub server: each exchange posts a body, pumps the Robolectric
 * main looper until a handler answers, and checks that the answer came on the main thread. It also
 * checks the parsed success flag, error code and body. Both tests share the HttpManager singleton
 * and its queue. cancel() stops that queue, so the name order of the tests decides that the
 * parsing test runs first.
 */
package com.drateno.http;

import android.os.Looper;

import com.drateno.log.Md5Utils;
import com.drateno.network.HttpFactory;
import com.drateno.network.HttpMethod;
import com.drateno.network.request.Request;
import com.drateno.network.request.Response;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import stubs.EventLogServer;
import stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the cancel stops the shared queue: it runs last
public class HttpManagerTest {
    private static final String LOG = "https://events.example/log/event";

    @Before
    public void setUp() throws Exception {
        // Before each test the stub server is started and the singleton is initialised again with
        // the application.
        StubServer.start();
        HttpManager.getInstance().init(RuntimeEnvironment.getApplication());
    }

    /** Sends through HttpManager; "ok:" or "failure:" and the parse, answered on the main thread. */
    private AtomicReference<Object[]> send(String url, String body) {
        Request<String> request = HttpFactory.createRequest(url, HttpMethod.POST);
        request.setBody(body);
        final AtomicReference<Object[]> answer = new AtomicReference<>();
        // The Robolectric main looper runs on the test thread, so the handler ran on the main
        // thread exactly when its thread is this one.
        final Thread main = Thread.currentThread();
        HttpManager.getInstance().send(7, request, new ResponseHandler<String>() {
            @Override
            public void onSuccess(int requestId, Response<String> response) {
                // The answer array holds three things in a fixed order: whether onSuccess ran,
                // whether it ran on the main thread, and what parseResponse made of the response.
                answer.set(new Object[]{true, Thread.currentThread() == main,
                        HttpManager.getInstance().parseResponse(requestId, response)});
            }

            @Override
            public void onFailure(int requestId, Response<String> response) {
                answer.set(new Object[]{false, Thread.currentThread() == main,
                        HttpManager.getInstance().parseResponse(requestId, response)});
            }
        }, false);
        // The reference stays empty until idle() lets the main looper deliver a handler call.
        return answer;
    }

    /**
     * Works in 20 ms steps: each step advances the main looper's clock and also sleeps 20 ms of
     * real time, so the request's own threads can progress. It stops early once `until` holds an
     * answer. With null it runs the whole time, so idle(20, null) is a single step.
     */
    private static void idle(long millis, AtomicReference<Object[]> until) throws InterruptedException {
        for (long t = 0; t < millis && (until == null || until.get() == null); t += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    private Object[] exchange(String url, String body) throws InterruptedException {
        AtomicReference<Object[]> answer = send(url, body);
        // Waits up to 10 s, which is 500 steps. If nothing answers, answer.get() is null and the
        // next line throws.
        idle(10000, answer);
        assertTrue("answered on the main thread", (Boolean) answer.get()[1]);
        return answer.get();
    }

    private static String upload(String sign) {
        // A log upload with appkey "k", timestamp "1", empty data and the given sign.
        return "{\"game_appkey\":\"k\",\"timestamp\":\"1\",\"data\":[],\"sign\":\"" + sign + "\"}";
    }

    @Test
    public void answersAreParsed() throws Exception {
        // The signed string is the body's appkey and timestamp followed by "logupload", so the
        // stub sees a valid sign and the parse gives success with error code 0.
        Object[] ok = exchange(LOG, upload(Md5Utils.md5("k1logupload")));
        HttpResponse parsed = (HttpResponse) ok[2];
        assertTrue((Boolean) ok[0]);
        assertTrue(success(parsed));
        assertEquals(0, errorCode(parsed));

        // A wrong sign still gets an answer, but the parse turns it into error code 10001 and
        // keeps the server's message in the body.
        Object[] badSign = exchange(LOG, upload("bad"));
        parsed = (HttpResponse) badSign[2];
        assertFalse(success(parsed));
        assertEquals(10001, errorCode(parsed));
        assertTrue(parsed.getBody().contains("sign error"));

        // GameAnalytics answers an unsigned body with 401 and plain text
        Object[] text = exchange("http://api.events.example/v2/nokey/init", "{}");
        parsed = (HttpResponse) text[2];
        // The 401 reaches onFailure, and the plain-text body is kept as it is under error code
        // 10102.
        assertFalse((Boolean) text[0]);
        assertFalse(success(parsed));
        assertEquals(10102, errorCode(parsed));
        assertEquals("Unauthorized", parsed.getBody());

        // With no answer from the server the same code 10102 comes back, but with a null body. The
        // flag is reset before the asserts so that a failing assert cannot leave the stub silent.
        EventLogServer.silent = true;
        Object[] none = exchange(LOG, upload("x"));
        EventLogServer.silent = false;
        parsed = (HttpResponse) none[2];
        assertFalse((Boolean) none[0]);
        assertEquals(10102, errorCode(parsed));
        assertNull(parsed.getBody());
    }

    @Test
    public void cancelDropsAnswers() throws Exception {
        // The upload count before this test, so the check at the end counts only this test's
        // uploads.
        int before = EventLogServer.uploads;
        AtomicReference<Object[]> queued = send(LOG, upload(Md5Utils.md5("k1logupload")));
        idle(20, null); // the request is queued and sent
        // One 20 ms step has let the request leave the queue; cancel() now has to drop its answer.
        HttpManager.getInstance().cancel();
        idle(1500, null);
        assertNull(queued.get());
        // A send after cancel() gets no answer either, since the queue stays stopped.
        AtomicReference<Object[]> later = send(LOG, upload("x"));
        idle(1000, null);
        assertNull(later.get());
        // At most the request that was already in flight reached the server.
        assertTrue(EventLogServer.uploads <= before + 1);
    }

    /** The parse result, which the reporters read through the body alone. */
    private static boolean success(HttpResponse parsed) {
        // The parse result fields are read by reflection.
        return ReflectionHelpers.<Boolean>getField(parsed, "success");
    }

    private static int errorCode(HttpResponse parsed) {
        return ReflectionHelpers.<Integer>getField(parsed, "errorCode");
    }
}
