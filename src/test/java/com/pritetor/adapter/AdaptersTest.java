package com.pritetor.adapter;

import android.app.Activity;

import com.drateno.advert.AdTestSupport;
import com.drateno.advert.open.Yodo1Advert;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static com.drateno.advert.AdTestSupport.AD;
import static com.drateno.advert.AdTestSupport.CLOSE;
import static com.drateno.advert.AdTestSupport.control;
import static org.junit.Assert.assertEquals;

/**
 * Each network's adapter, made from the config and driven by AdvertHelper: it loads, shows, and
 * reports show, click, completion and close as its SDK calls them. Every network may show once, so
 * each show goes to the next network of the playlist.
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
        ads.broadcasts();

        for (String code : Arrays.asList("gdt", "mintegral", "toutiao", "uniplay", "vungle_cn")) {
            Yodo1Advert.showInterstitial(ads.activity, ads);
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
    }
}
