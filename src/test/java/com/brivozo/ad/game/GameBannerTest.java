/*
 * Checks that a banner whose only configured banner network has no adapter in the app logs
 * onAdLoadError and sends Unity nothing. It also checks that changeSiteVisibility hides the banner
 * container with 1 and shows it again with 0.
 */
package com.brivozo.ad.game;

import android.view.View;

import com.drateno.advert.AdTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import stubs.AppStart;

import static com.drateno.advert.AdTestSupport.control;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A banner that fails in every network, and the banner container's visibility, from the game's start. */
@RunWith(RobolectricTestRunner.class)
public class GameBannerTest {

    @Test
    public void bannerFailingInEveryNetworkEndsInTheLoadErrorAndVisibilityTogglesTheContainer() throws Exception {
        // admob has no adapter in the app: the only banner network fails
        GameTestSupport.start(AdTestSupport.config(control("gdt", -1, -1), control("toutiao", -1, -1), control("admob", -1, -1)));
        GameTestSupport.display("banner_main");
        boolean loadError = false;
        // The error is looked for in the log under GGame's tag, because the Unity messages stay
        // empty for this failure.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("[MS" + GGame.class.getCanonicalName())) {
            loadError |= item.msg.contains("onAdLoadError");
        }
        assertTrue(loadError);
        // No availability message either: the failed banner gives Unity no message at all.
        assertEquals(0, GameTestSupport.messages().size());

        // The same site is switched by value: 1 leads to GONE and 0 back to VISIBLE, each read
        // after a short run.
        GGame.getInstance().changeSiteVisibility("banner_main", 1);
        AppStart.run(100);
        assertEquals(View.GONE, GGame.getInstance().getBannerContainer().getVisibility());
        GGame.getInstance().changeSiteVisibility("banner_main", 0);
        AppStart.run(100);
        assertEquals(View.VISIBLE, GGame.getInstance().getBannerContainer().getVisibility());
    }
}
