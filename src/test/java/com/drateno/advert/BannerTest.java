package com.drateno.advert;

import com.drateno.advert.helper.AdvertHelper;
import com.drateno.advert.open.Yodo1Advert;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import static com.drateno.advert.AdTestSupport.AD;
import static com.drateno.advert.AdTestSupport.control;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** The banner turns to the playlist's next network each cycle; hide, suspend, close and remove stop it. */
@RunWith(RobolectricTestRunner.class)
public class BannerTest {

    private AdTestSupport ads;

    private Object banner() {
        return ads.activity.getWindow().getDecorView().findViewWithTag(AD);
    }

    @Test
    public void bannerRotatesAndStops() throws Exception {
        ads = new AdTestSupport();
        // gdt is the only banner network: listed twice, the rotation shows it again from the second entry
        ads.start(AdTestSupport.config(control(), control(), control("gdt", -1, -1, "gdt", -1, -1)));
        ads.broadcasts();
        AdvertHelper helper = AdvertHelper.getInstance();

        Yodo1Advert.ShowBanner(ads.activity, ads);
        AdTestSupport.run(500);
        assertEquals(Collections.singletonList("show"), ads.take());
        assertNotNull(banner());
        AdTestSupport.run(30000); // one cycle: the next entry shows
        assertEquals(Collections.singletonList("show"), ads.take());
        assertEquals(Arrays.asList("DisPlay:gdt", "DisPlay:gdt"), ads.broadcasts());
        // a second show starts the cycle anew: the first show's next turn no longer comes
        AdTestSupport.run(10000);
        Yodo1Advert.ShowBanner(ads.activity, ads);
        AdTestSupport.run(25000);
        assertEquals(Collections.singletonList("show"), ads.take());

        helper.hideBannerAd(ads.activity);
        assertNull(banner());

        helper.suspendBannerAd(ads.activity);
        AdTestSupport.run(31000);
        assertEquals(Collections.emptyList(), ads.take());
        assertNull(banner());

        Yodo1Advert.ShowBanner(ads.activity, ads);
        AdTestSupport.run(500);
        assertEquals(Collections.singletonList("show"), ads.take());
        helper.closeBannerAd(ads.activity);
        AdTestSupport.run(31000);
        assertEquals(Collections.emptyList(), ads.take());
        assertNull(banner());
        // the removed banner is gone: a new show fails
        Yodo1Advert.ShowBanner(ads.activity, ads);
        AdTestSupport.run(500);
        assertEquals(Collections.singletonList("failed:ADVERT_ERROR_LOADED_FAILED"), ads.take());
    }
}
