/*
 * Exercises the Oneway SDK's public calls (configure, init, show and isReady on the rewarded and
 * interstitial ads) under Robolectric against the stub ad server, and checks the exact order of
 * listener callbacks. Each test starts the stub server and builds a fresh activity. It then drives
 * the SDK and polls with await until the expected callbacks have arrived, because they come later
 * on the main looper. Recorder turns each callback into a string, so one assertEquals can compare
 * a whole sequence. The SDK and the static stub switches are shared by all tests, so tearDown
 * resets them after each one.
 */
package mobi.oneway.sdk;

import android.app.Activity;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import mobi.oneway.sdk.core.SdkLauncher;
import mobi.oneway.sdk.runtime.CacheConfig;
import mobi.oneway.sdk.runtime.PlacementRegistry;
import stubs.OnewayAdServer;
import stubs.OnewayWebApp;
import stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OnewaySdkTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Started before any configure call in the test, so the SDK has the stub ad server to
        // fetch from.
        StubServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // The SDK state, OnewayWebApp.fill and webAppOverride are static; without these resets a
        // test that turns fill off or swaps the web app would change the tests after it.
        SdkLauncher.destroy();
        OnewayWebApp.fill = true;
        OnewayAdServer.webAppOverride = null;
    }

    @Test
    public void initBeforeConfigureIsNotConfigured() throws Exception {
        Recorder listener = new Recorder();
        OWRewardedAd.init(listener);
        await(() -> listener.events.size() == 1);
        assertEquals("error NOT_CONFIGURED The OnewaySdk has not been configured.", listener.events.get(0));
    }

    @Test
    public void argumentErrorsReachTheListeners() throws Exception {
        // The valid configure and init must reach "ready" first, so the two argument errors that
        // follow land after it in the listener's list.
        OnewaySdk.configure(activity, "ow-test-app");
        Recorder listener = new Recorder();
        OWInterstitialAd.init(listener);
        await(() -> listener.events.contains("ready"));

        // Neither bad call throws: each is reported to the listener already registered, which
        // makes three events in all.
        OnewaySdk.configure(activity, "");
        OnewaySdk.configure(null, "ow-test-app");
        await(() -> listener.events.size() == 3);
        assertEquals(Arrays.asList("ready", "error INVALID_ARGUMENT Empty AppId",
                "error INVALID_ARGUMENT Null activity"), listener.events);
    }

    @Test
    public void secondInitOfOneTypeIsRefused() throws Exception {
        OnewaySdk.configure(activity, "ow-test-app");
        Recorder first = new Recorder();
        Recorder second = new Recorder();
        OWRewardedAd.init(first);
        OWRewardedAd.init(second);
        await(() -> first.events.contains("ready") && second.events.size() == 1);
        // Only the second listener is refused; the first still sees just "ready", and the ad stays
        // ready.
        assertEquals("error INITIALIZE_FAILED The init method only can be invoke one time.", second.events.get(0));
        assertEquals(Arrays.asList("ready"), first.events);
        assertTrue(OWRewardedAd.isReady());
    }

    @Test
    public void showWhenNotReadyIsAShowErrorClosedWithError() throws Exception {
        // With fill off the placement ends as NO_FILL, so show is called on a placement that is
        // known not to be ready.
        OnewayWebApp.fill = false;
        OnewaySdk.configure(activity, "ow-test-app");
        Recorder listener = new Recorder();
        OWRewardedAd.init(listener);
        await(() -> SdkLauncher.isInited()
                && PlacementRegistry.stateOf("ow-rewarded-1") == OnewayPlacementState.NO_FILL);
        OWRewardedAd.show(activity);
        await(() -> listener.events.size() == 2);
        // A show that fails gives two callbacks: the error, then a close with type ERROR.
        assertEquals(Arrays.asList("error SHOW_ERROR Oneway Sdk failed: Placement \"ow-rewarded-1\" is not ready",
                "close default ERROR"), listener.events);
    }

    @Test
    public void webAppNotMatchingTheConfigHashStopsTheInit() throws Exception {
        // The served page is swapped for one that does not match the config, and the init is
        // expected to fail.
        OnewayAdServer.webAppOverride = "<html><script>window.onewayWebApp = {};</script></html>";
        File cached = new File(CacheConfig.getCacheDirFor(activity), "OnewaySdkWebApp.html");
        // Deleting any cached copy forces a download, so the swapped page is the one that gets
        // checked; the test then asserts that the page was not written to the cache.
        cached.delete();
        OnewaySdk.configure(activity, "ow-test-app");
        Recorder listener = new Recorder();
        OWRewardedAd.init(listener);
        await(() -> listener.events.size() == 1);
        assertEquals("error INITIALIZE_FAILED Config failed in load web", listener.events.get(0));
        assertFalse(cached.exists());
        assertFalse(SdkLauncher.isInited());
    }

    @Test
    public void cachedWebAppIsUsedWhenConfiguredAgain() throws Exception {
        // The download counter is static and grows across tests, so only the change from this
        // starting value is checked.
        int downloads = OnewayAdServer.webAppDownloads.get();
        OnewaySdk.configure(activity, "ow-test-app");
        Recorder listener = new Recorder();
        OWRewardedAd.init(listener);
        await(() -> listener.events.contains("ready"));
        assertEquals(downloads + 1, OnewayAdServer.webAppDownloads.get());

        SdkLauncher.destroy();
        assertFalse(OWRewardedAd.isReady());
        OnewaySdk.configure(activity, "ow-test-app");
        Recorder again = new Recorder();
        OWRewardedAd.init(again);
        await(() -> again.events.contains("ready"));
        // The count is still one more than at the start: the second configure after destroy loaded
        // the web app from the cache rather than downloading it again.
        assertEquals(downloads + 1, OnewayAdServer.webAppDownloads.get());
        assertTrue(OWRewardedAd.isReady());
    }

    /**
     * Polls at most 1500 times with a 10 ms sleep each, so it gives up after at least 15 s of
     * sleeping; the final assertTrue then fails the test with the condition still false.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            // Runs the tasks queued on the main looper, where the SDK's listener calls are
            // delivered.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Records the listener's calls, on the main thread. */
    static class Recorder implements OWRewardedAdListener, OWInterstitialAdListener {
        /**
         * Callbacks in the order they arrived, as strings that the tests compare exactly.
         */
        final List<String> events = new ArrayList<String>();

        public void onAdReady() {
            events.add("ready");
        }

        public void onAdShow(String placementId) {
            events.add("show " + placementId);
        }

        public void onAdClick(String placementId) {
            events.add("click " + placementId);
        }

        public void onAdFinish(String placementId, OnewayAdCloseType closeType) {
            events.add("finish " + placementId + " " + closeType);
        }

        /**
         * The close type is appended in its string form, as in "close default ERROR".
         */
        public void onAdClose(String placementId, OnewayAdCloseType closeType) {
            events.add("close " + placementId + " " + closeType);
        }

        /**
         * Gives "error", the error's string form and the message, as in "error NOT_CONFIGURED The
         * OnewaySdk has not been configured."
         */
        public void onSdkError(OnewaySdkError error, String message) {
            events.add("error " + error + " " + message);
        }
    }
}
