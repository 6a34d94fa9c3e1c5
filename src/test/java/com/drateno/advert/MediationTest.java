package com.drateno.advert;

import com.drateno.advert.open.Yodo1Advert;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import static com.drateno.advert.AdTestSupport.AD;
import static com.drateno.advert.AdTestSupport.CLOSE;
import static com.drateno.advert.AdTestSupport.control;
import static org.junit.Assert.assertEquals;

/** Playlists: hand-over on failure, the interstitial interval, ratio and max-show order, completion. */
@RunWith(RobolectricTestRunner.class)
public class MediationTest {

    @Test
    public void playlistsOrderHandOverAndLimitShows() throws Exception {
        // an empty ratio and max show count count as -1
        JSONObject config = AdTestSupport.config(control("toutiao", -1, -1, "uniplay", "", ""),
                control("toutiao", 1, 2, "uniplay", 3, 2), control("gdt", -1, 1));
        config.put("Platform_InterstitialAdInterval", "60");
        config.getJSONObject("Platform_InterstitialAdConfig").put("toutiao",
                new JSONObject().put("ad_toutiao_appid", "tt-app")); // no interstitial id: its show fails
        AdTestSupport ads = new AdTestSupport();
        ads.start(config);
        ads.broadcasts();

        // the first network fails, the next one shows
        Yodo1Advert.showInterstitial(ads.activity, ads);
        AdTestSupport.run(500);
        AdTestSupport.tap(ads.activity, CLOSE);
        AdTestSupport.run(500);
        assertEquals(Arrays.asList("show", "close"), ads.take());
        assertEquals(Arrays.asList("ShowFailed:toutiao", "DisPlay:uniplay", "Close:uniplay"), ads.broadcasts());
        // within the minimum interval a second show is refused
        ads.ready();
        Yodo1Advert.showInterstitial(ads.activity, ads);
        AdTestSupport.run(500);
        assertEquals(Collections.singletonList("failed:ADVERT_ERROR_MISS_INTERVAL"), ads.take());

        // a video closed before its end is not completed, and does not count
        Yodo1Advert.showVideo(ads.activity, ads);
        AdTestSupport.run(6000);
        AdTestSupport.tap(ads.activity, CLOSE);
        AdTestSupport.run(1000);
        assertEquals(Arrays.asList("show", "closed:false"), ads.take());
        assertEquals(Arrays.asList("DisPlay:toutiao", "Close:toutiao"), ads.broadcasts());

        // ratio 1:3 puts uniplay ahead after toutiao's show; each network drops out after 2 shows
        for (String code : Arrays.asList("toutiao", "uniplay", "uniplay", "toutiao")) {
            ads.ready();
            Yodo1Advert.showVideo(ads.activity, ads);
            AdTestSupport.run(16000);
            AdTestSupport.tap(ads.activity, CLOSE);
            AdTestSupport.run(1000);
            assertEquals(code, Arrays.asList("show", "closed:true"), ads.take());
            assertEquals(code, Arrays.asList("DisPlay:" + code, "Finish:" + code), ads.broadcasts());
        }
        // the playlist is empty now
        Yodo1Advert.showVideo(ads.activity, ads);
        assertEquals(Collections.singletonList("failed:ADVERT_ERROR_NO_ADLIST"), ads.take());

        // the banner drops out after its one show: its next turn ends the rotation
        Yodo1Advert.ShowBanner(ads.activity, ads);
        AdTestSupport.run(31000);
        assertEquals(Collections.singletonList("show"), ads.take());
    }
}
