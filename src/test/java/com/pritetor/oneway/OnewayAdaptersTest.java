/*
 * Drives the oneway video and interstitial adapters against the stubbed SDK. An adapter with no
 * publish id fails its load. Then an online config stored in shared preferences supplies the id,
 * and both adapters load, show, report events and reload. Finally the test calls the web app's
 * AdEvents directly to report a skipped video. Every callback appends to one list, and await()
 * pumps the main looper until that list or an adapter reaches the expected state.
 */
package com.pritetor.oneway;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.drateno.advert.interstitial.InterstitialListener;
import com.drateno.advert.video.ReloadCallback;
import com.drateno.advert.video.VideoCallback2;
import com.drateno.config.OnlineConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import mobi.oneway.sdk.OWRewardedAd;
import mobi.oneway.sdk.common.model.AdType;
import mobi.oneway.sdk.runtime.PlacementRegistry;
import mobi.oneway.sdk.webapp.AdEvents;
import stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OnewayAdaptersTest {

    /**
     * Without a publish id the load fails. The app's online config names the publish id; the adapters
     * configure the sdk, init and show; a skipped video does not complete.
     */
    @Test
    public void adaptersConfigureInitAndShowThroughTheWebApp() throws Exception {
        StubServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> events = new ArrayList<String>();
        // without a publish id the sdk is not configured: the load fails
        com.pritetor.adapter.video.AdvertAdapteroneway unconfigured = new com.pritetor.adapter.video.AdvertAdapteroneway();
        unconfigured.onCreate(activity);
        unconfigured.reloadVideoAdvert(activity, new ReloadCallback() {
            public void onReloadStart(int event, String code) {
            }

            public void onReloadResult(int result, String code) {
                events.add("unconfigured video loaded " + result);
            }
        });
        // The failed load reports result 2.
        await(() -> events.size() == 1);
        assertEquals("unconfigured video loaded 2", events.remove(0));

        // The config value is JSON whose Platform_VideoAdConfig entry is itself a JSON string, so
        // the publish id is escaped twice. OnlineConfig.init then reads it under the same key.
        activity.getSharedPreferences("drateno_online_config", Context.MODE_PRIVATE).edit().putString("oneway-key",
                "{\"Platform_VideoAdConfig\":\"{\\\"Oneway\\\":{\\\"ad_oneway_publish_id\\\":\\\"ow-test-app\\\"}}\"}").commit();
        OnlineConfig.getInstance().init(activity, "oneway-key");

        com.pritetor.adapter.video.AdvertAdapteroneway video = new com.pritetor.adapter.video.AdvertAdapteroneway();
        com.pritetor.adapter.interstitial.AdvertAdapteroneway interstitial = new com.pritetor.adapter.interstitial.AdvertAdapteroneway();
        video.onCreate(activity);
        interstitial.onCreate(activity);
        video.reloadVideoAdvert(activity, new ReloadCallback() {
            public void onReloadStart(int event, String code) {
            }

            public void onReloadResult(int result, String code) {
                events.add("video loaded " + result);
            }
        });
        interstitial.reloadInterstitialAdvert(activity, (result, code) -> events.add("interstitial loaded " + result));
        // Waits on both adapters' loaded state, since their two load results can arrive in either
        // order.
        await(() -> video.videoAdvertIsLoaded(activity) && interstitial.interstitialAdvertIsLoaded(activity));
        assertEquals("ow-test-app", OnewayConfig.appId);

        video.showVideoAdvert(activity, new VideoCallback2() {
            public void onAdvertEvent(int type, String code) {
                events.add("video " + type + " " + code);
            }

            public void onAdvertError(int result, String message, String code) {
                events.add("video error " + message);
            }
        });
        // Six events: the two load results, the video's events 4, 5 and 0, and its reload.
        await(() -> events.size() == 6);
        interstitial.showIntersititalAdvert(activity, new InterstitialListener() {
            public void onAdvertEvent(int type, String code) {
                events.add("interstitial " + type + " " + code);
            }

            public void onAdvertError(int result, String message, String code) {
                events.add("interstitial error " + message);
            }
        });
        // Nine events: the interstitial adds 4 and 0, then its reload, with no 5.
        await(() -> events.size() == 9);

        List<String> expected = Arrays.asList("video loaded 1", "interstitial loaded 1",
                "video 4 Oneway", "video 5 Oneway", "video 0 Oneway", "video loaded 1",
                "interstitial 4 Oneway", "interstitial 0 Oneway", "interstitial loaded 1");
        // The two load results are sorted before comparing, since their order is not fixed.
        List<String> sorted = new ArrayList<String>(events.subList(0, 2));
        sorted.sort(null);
        assertEquals(Arrays.asList("interstitial loaded 1", "video loaded 1"), sorted);
        assertEquals(expected.subList(2, 9), events.subList(2, 9));
        assertTrue(OWRewardedAd.isReady());

        // the web app reports a skipped video: it closes without completion
        String placement = PlacementRegistry.placementIdOf(AdType.rewarded);
        // A skipped finish followed by a close should bring only the close event 0, with no
        // completion event 5.
        AdEvents.finish(placement, "SKIPPED");
        AdEvents.close(placement, "SKIPPED");
        await(() -> events.size() > 9);
        assertEquals(Arrays.asList("video 0 Oneway"), events.subList(9, events.size()));
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 1000 rounds of idling the main looper and sleeping 10 ms, about 10 s. The final
        // assert turns a timeout into a failure.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }
}
