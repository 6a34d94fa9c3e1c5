/*
 * Starts the SDK through the Unity bridge on a Robolectric activity. It checks that init and
 * onResume lead to a stored config and a session id, and that the log switch reaches the advert
 * side. It also checks that messages land in UnityPlayer's recorded list as object.method(arg),
 * and that getList turns a JSON array into a list of its strings.
 */
package com.drateno.advert.unity;

import android.app.Activity;

import com.drateno.advert.open.Yodo1Advert;
import com.drateno.analytics.report.SessionManager;
import com.drateno.config.OnlineConfig;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import stubs.AppStart;
import stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The Unity bridge: init, lifecycle and log switch reach the SDK; messages reach Unity. */
@RunWith(RobolectricTestRunner.class)
public class UnityYodo1SDKTest {

    @Test
    public void bridgeStartsTheSdkAndTalksToUnity() throws Exception {
        StubServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityYodo1SDK.initSDK(activity, "leisure-game-appkey");
        UnityYodo1SDK.onResume();
        // Polls until both conditions hold, because the config fetch and the session start finish
        // off the test thread.
        AppStart.await(() -> OnlineConfig.getInstance().hasConfig() && !SessionManager.sessionId.isEmpty());
        assertTrue(OnlineConfig.getInstance().hasConfig());
        assertFalse(SessionManager.sessionId.isEmpty());

        UnityYodo1SDK.setLogEnable(true);
        assertTrue(Yodo1Advert.openLog);
        UnityYodo1SDK.unitySendMessage("GSdk", "onInit", "ok");
        assertTrue(UnityPlayer.messages.contains("GSdk.onInit(ok)"));
        assertEquals(Arrays.asList("a", "b"), UnityYodo1SDK.getList(new JSONArray("[\"a\",\"b\"]")));
    }
}
