/*
 * AdTestSupport starts the app with a three-list config, the first two in the same network order
 * as the interstitial loop and the video loop. Each loop shows through Yodo1Advert, taps the ad
 * and then its close button in the ad activity. It compares the drained callback events with the
 * drained broadcasts. The second part creates adapters directly and sets static fill and playable
 * flags on the SDK stubs to force failures. It records every callback in one list, which take()
 * drains after each case. Each flag is reset right after its case so later loads succeed.
 */
package com.pritetor.adapter;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.drateno.advert.AdTestSupport;
import com.drateno.advert.interstitial.InterstitialReloadListener;
import com.drateno.advert.open.Yodo1Advert;
import com.drateno.advert.video.ReloadCallback;
import com.drateno.advert.video.VideoCallback2;
import com.ksc.ad.sdk.KsyunAdSdk;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.uniplay.adsdk.InterstitialAd;
import com.vungle.warren.Vungle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.drateno.advert.AdTestSupport.AD;
import static com.drateno.advert.AdTestSupport.CLOSE;
import static com.drateno.advert.AdTestSupport.control;
import static org.junit.Assert.assertEquals;

/**
 * Each network's adapter, made from the config and driven by AdvertHelper: it loads, shows, and
 * reports show, click, completion and close as its SDK calls them. Every network may show once, so
 * each show goes to the next network of the playlist. Then adapters on their own report their load
 * results and the loads and plays that fail.
 */
@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {

    @Test
    public void everyAdapterLoadsShowsAndReports() throws Exception {
        AdTestSupport ads = new AdTestSupport();
        ads.start(AdTestSupport.config(
                control("gdt", -1, 1, "mintegral", -1, 1, "toutiao", -1, 1, "uniplay", -1, 1, "vungle_cn", -1, 1),
                control("mintegral", -1, 1, "toutiao", -1, 1, "uniplay", -1, 1, "vungle_cn", -1, 1,
                        "jinshanyun", -1, 1, "unityads_cn", -1, 1),
                control("gdt", -1, -1)));
        // Drains the broadcasts from start-up, so each show is compared only with its own
        // broadcasts.
        ads.broadcasts();

        for (String code : Arrays.asList("gdt", "mintegral", "toutiao", "uniplay", "vungle_cn")) {
            Yodo1Advert.showInterstitial(ads.activity, ads);
            // The first run lets the ad activity open; the 16 s run lets the video play out so the
            // close button appears.
            AdTestSupport.run(500);
            Activity on = ads.adActivity();
            AdTestSupport.run(500);
            AdTestSupport.tap(on, AD);
            AdTestSupport.run(16000); // plays to the end; the close shows
            AdTestSupport.tap(on, CLOSE);
            AdTestSupport.run(1000);
            assertEquals(code, Arrays.asList("show", "click", "close"), ads.take());
            assertEquals(code, Arrays.asList("DisPlay:" + code, "Click:" + code, "Close:" + code), ads.broadcasts());
            ads.ready();
        }

        // Uniplay and Unity Ads report no clicks of a video
        List<String> noClick = Arrays.asList("uniplay", "unityads_cn");
        // Uniplay and Unity Ads appear here as video networks too, so their expected lists leave
        // out the click entries.
        for (String code : Arrays.asList("mintegral", "toutiao", "uniplay", "vungle_cn", "jinshanyun", "unityads_cn")) {
            Yodo1Advert.showVideo(ads.activity, ads);
            AdTestSupport.run(500);
            Activity on = ads.adActivity();
            AdTestSupport.run(500);
            AdTestSupport.tap(on, AD);
            AdTestSupport.run(16000);
            AdTestSupport.tap(on, CLOSE);
            AdTestSupport.run(1000);
            boolean clicks = !noClick.contains(code);
            assertEquals(code, clicks ? Arrays.asList("show", "click", "closed:true") : Arrays.asList("show", "closed:true"),
                    ads.take());
            assertEquals(code, clicks ? Arrays.asList("DisPlay:" + code, "Click:" + code, "Finish:" + code)
                    : Arrays.asList("DisPlay:" + code, "Finish:" + code), ads.broadcasts());
            ads.ready();
        }

        // Each adapter on its own: load results reach the reload callback, a failed play the video callback
        final List<String> heard = new ArrayList<>();
        ReloadCallback reload = new ReloadCallback() {
            public void onReloadStart(int event, String code) {
            }

            public void onReloadResult(int result, String code) {
                heard.add(code + " loaded " + result);
            }
        };
        InterstitialReloadListener interstitialReload = (result, code) -> heard.add(code + " loaded " + result);
        VideoCallback2 video = new VideoCallback2() {
            public void onAdvertEvent(int type, String code) {
                heard.add(code + " " + type);
            }

            public void onAdvertError(int result, String message, String code) {
                heard.add(code + " error");
            }
        };

        // a failed load does not keep the next one from starting
        com.pritetor.adapter.video.AdvertAdaptertoutiao toutiaoVideo = new com.pritetor.adapter.video.AdvertAdaptertoutiao();
        toutiaoVideo.onCreate(ads.activity);
        // With no fill the first load reports result 2, and after fill returns the second reports
        // 1. These adapters report their code as "Toutiao", not "toutiao".
        TTAdNative.fill = false;
        toutiaoVideo.reloadVideoAdvert(ads.activity, reload);
        AdTestSupport.run(500);
        TTAdNative.fill = true;
        toutiaoVideo.reloadVideoAdvert(ads.activity, reload);
        AdTestSupport.run(500);
        assertEquals(Arrays.asList("Toutiao loaded 2", "Toutiao loaded 1"), take(heard));
        com.pritetor.adapter.interstitial.AdvertAdaptertoutiao toutiaoInterstitial = new com.pritetor.adapter.interstitial.AdvertAdaptertoutiao();
        toutiaoInterstitial.onCreate(ads.activity);
        toutiaoInterstitial.reloadInterstitialAdvert(ads.activity, interstitialReload);
        AdTestSupport.run(500);
        assertEquals(Arrays.asList("Toutiao loaded 1"), take(heard));

        // no ad to fill the interstitial
        com.pritetor.adapter.interstitial.AdvertAdapteruniplay uniplay = new com.pritetor.adapter.interstitial.AdvertAdapteruniplay();
        com.pritetor.adapter.interstitial.AdvertAdaptergdt gdt = new com.pritetor.adapter.interstitial.AdvertAdaptergdt();
        uniplay.onCreate(ads.activity);
        gdt.onCreate(ads.activity);
        // Both stubs have nothing to fill, so each adapter reports result 0.
        InterstitialAd.fill = false;
        NativeExpressAD.fill = false;
        uniplay.reloadInterstitialAdvert(ads.activity, interstitialReload);
        gdt.reloadInterstitialAdvert(ads.activity, interstitialReload);
        AdTestSupport.run(500);
        InterstitialAd.fill = true;
        NativeExpressAD.fill = true;
        assertEquals(Arrays.asList("Uniplay loaded 0", "gdt loaded 0"), take(heard));

        // Vungle: loaded, played to the end without a tap, loaded again, then the play fails
        com.pritetor.adapter.video.AdvertAdaptervungle_cn vungle = new com.pritetor.adapter.video.AdvertAdaptervungle_cn();
        vungle.onCreate(ads.activity);
        // No tap happens during this play, so the events heard are 4, 5 and then 0 on close, with
        // no click. With playable set to false the second show goes to onAdvertError.
        vungle.reloadVideoAdvert(ads.activity, reload);
        AdTestSupport.run(500);
        vungle.showVideoAdvert(ads.activity, video);
        AdTestSupport.run(500);
        Activity on = ads.adActivity();
        AdTestSupport.run(16000);
        AdTestSupport.tap(on, CLOSE);
        AdTestSupport.run(500);
        vungle.reloadVideoAdvert(ads.activity, reload);
        AdTestSupport.run(500);
        Vungle.playable = false;
        vungle.showVideoAdvert(ads.activity, video);
        AdTestSupport.run(500);
        Vungle.playable = true;
        assertEquals(Arrays.asList("vungle_cn loaded 1", "vungle_cn 4", "vungle_cn 5", "vungle_cn 0", "vungle_cn loaded 1",
                "vungle_cn error"), take(heard));

        // Ksyun: the loaded ad fails to play
        com.pritetor.adapter.video.AdvertAdapterjinshanyun ksyun = new com.pritetor.adapter.video.AdvertAdapterjinshanyun();
        ksyun.onCreate(ads.activity);
        AdTestSupport.run(500);
        // With no reload callback only the failed play is heard. The run after onCreate gives the
        // SDK time to start first.
        ksyun.reloadVideoAdvert(ads.activity, null);
        AdTestSupport.run(500);
        KsyunAdSdk.playable = false;
        ksyun.showVideoAdvert(ads.activity, video);
        AdTestSupport.run(500);
        KsyunAdSdk.playable = true;
        assertEquals(Arrays.asList("Jinshanyun error"), take(heard));

        // Unity Ads: the placement is ready again after its ad is closed
        com.pritetor.adapter.video.AdvertAdapterunityads_cn unity = new com.pritetor.adapter.video.AdvertAdapterunityads_cn();
        unity.onCreate(ads.activity);
        unity.reloadVideoAdvert(ads.activity, reload);
        // The show follows the load at once, so the load reports 0. After the close, which is
        // tapped on the app's own activity, events 4 and 0 come, then a reload reports 1.
        unity.showVideoAdvert(ads.activity, video);
        AdTestSupport.run(6000);
        AdTestSupport.tap(ads.activity, CLOSE);
        AdTestSupport.run(500);
        assertEquals(Arrays.asList("unityads_cn loaded 0", "unityads_cn 4", "unityads_cn 0", "unityads_cn loaded 1"), take(heard));
    }

    private static List<String> take(List<String> heard) {
        // Returns what was heard and empties the list, so each case asserts only its own
        // callbacks.
        List<String> out = new ArrayList<>(heard);
        heard.clear();
        return out;
    }
}
