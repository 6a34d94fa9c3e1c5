/*
 * Grants the phone-state and storage permissions, launches UnityPlayerActivity and waits until
 * banner adapters exist. It then checks that the config arrived, that the banner container hangs
 * from the window's decor view, and that adapters exist for every advert type. A stop and restart
 * must keep the session id. After destroy, the UnityPlayer stub must have recorded the lifecycle
 * calls in order, ending with quit.
 */
package free.domestic.leisure.game;

import android.Manifest;
import android.view.ViewGroup;

import com.brivozo.ad.game.GGame;
import com.drateno.advert.adapter.AdvertAdapterFactory;
import com.drateno.analytics.report.SessionManager;
import com.drateno.config.OnlineConfig;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Arrays;

import stubs.AppStart;
import stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startWithPermissionsFetchesConfigStartsAdsAndRunsTheLifecycle() throws Exception {
        StubServer.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        UnityPlayerActivity activity = controller.get();
        // Banner adapters are the last step of start-up, so their presence means config and ads
        // are both done.
        AppStart.await(() -> !AdvertAdapterFactory.getInstance().getAdapters(AdvertAdapterFactory.AdvertType.Banner).isEmpty());

        // The plug-in read its appKey from assets; the config for it arrived, was cached and started the ads.
        assertTrue(OnlineConfig.getInstance().hasConfig());
        assertSame(activity.getWindow().getDecorView(), GGame.getInstance().getBannerContainer().getParent());
        for (AdvertAdapterFactory.AdvertType type : AdvertAdapterFactory.AdvertType.values()) {
            assertFalse(type.name(), AdvertAdapterFactory.getInstance().getAdapters(type).isEmpty());
        }
        String session = SessionManager.sessionId;
        assertFalse(session.isEmpty());

        controller.pause().stop();
        controller.restart().resume();
        AppStart.run(500);
        // A short trip to the background and back does not start a new session.
        assertEquals(session, SessionManager.sessionId);
        controller.pause().stop().destroy();
        UnityPlayer player = unityPlayer(activity);
        // Only the calls from the first "start" on are compared, so calls made before it do not
        // matter.
        assertEquals(Arrays.asList("start", "resume", "pause", "stop", "start", "resume", "pause", "stop", "quit"),
                player.calls.subList(player.calls.indexOf("start"), player.calls.size()));
    }

    static UnityPlayer unityPlayer(UnityPlayerActivity activity) {
        // The UnityPlayer view is the first child of the content view.
        return (UnityPlayer) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }
}
