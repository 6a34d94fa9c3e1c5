/*
 * Starts the game with a config of three network controls, then displays interstitial, reward,
 * banner and unknown sites and checks which GSdk messages reach Unity for each. Every assertion
 * reads and clears the message list, so the next check sees only the messages of the next display.
 */
package com.brivozo.ad.game;

import com.drateno.advert.AdTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import free.domestic.leisure.game.UnityPlayerActivity;
import stubs.AppStart;
import stubs.sdk.PlainAd;

import static com.drateno.advert.AdTestSupport.control;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** GGame.displayAd from the game's start: each type reaches Unity as shown, clicked, closed or completed. */
@RunWith(RobolectricTestRunner.class)
public class GameAdsTest {

    private static String message(String method, String site) {
        // Builds the expected text; for example, message("onAdClicked", "reward_main") gives
        // GSdk.onAdClicked({"adSite":"reward_main"}).
        return "GSdk." + method + "({\"adSite\":\"" + site + "\"})";
    }

    @Test
    public void displayAdOfEachSiteReachesUnity() throws Exception {
        UnityPlayerActivity activity = GameTestSupport.start(AdTestSupport.config(
                control("gdt", -1, -1), control("toutiao", -1, -1), control("gdt", -1, -1)));
        // Discards the messages from startup, so the first assertion sees only the interstitial's.
        GameTestSupport.messages();

        assertTrue(GGame.getInstance().adAvailable("interstitial_main"));
        GameTestSupport.display("interstitial_main");
        AppStart.tap(activity, PlainAd.TAG_AD);
        // A tap on the ad and then this long run before the close gives clicked and completed; the
        // shorter run before the close in the second reward case gives closed instead.
        AppStart.run(16000);
        AppStart.tap(activity, PlainAd.TAG_CLOSE);
        AppStart.run(1000);
        assertEquals(Arrays.asList(message("onAdAvailable", "interstitial_main"), message("onAdClicked", "interstitial_main"),
                message("onAdPlayCompleted", "interstitial_main")), GameTestSupport.messages());

        GameTestSupport.display("reward_main");
        AppStart.tap(activity, PlainAd.TAG_AD);
        AppStart.run(16000);
        AppStart.tap(activity, PlainAd.TAG_CLOSE);
        AppStart.run(1000);
        assertEquals(Arrays.asList(message("onAdAvailable", "reward_main"), message("onAdClicked", "reward_main"),
                message("onAdPlayCompleted", "reward_main")), GameTestSupport.messages());

        // closed once it can be, before it has played: closed, not completed
        GameTestSupport.display("reward_main");
        AppStart.run(6000);
        AppStart.tap(activity, PlainAd.TAG_CLOSE);
        AppStart.run(1000);
        assertEquals(Arrays.asList(message("onAdAvailable", "reward_main"), message("onAdClosed", "reward_main")),
                GameTestSupport.messages());

        GameTestSupport.display("banner_main");
        AppStart.run(1000);
        // A banner reports only availability; no click, close or completion message follows.
        assertEquals(Collections.singletonList(message("onAdAvailable", "banner_main")), GameTestSupport.messages());

        // a site that the plug-in config lacks shows nothing
        GameTestSupport.display("no_such_site");
        AppStart.run(3000);
        // Nothing arrives at all, not even onAdAvailable.
        assertEquals(Collections.emptyList(), GameTestSupport.messages());
    }
}
