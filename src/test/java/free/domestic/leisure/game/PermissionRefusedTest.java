package free.domestic.leisure.game;

import android.content.pm.PackageManager;

import com.brivozo.ad.game.GGame;
import com.drateno.config.OnlineConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import stubs.AppStart;
import stubs.StubServer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PermissionRefusedTest {

    @Test
    public void refusedPermissionsAreAskedAgainAndTheSdkDoesNotStart() throws Exception {
        StubServer.start();
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertTrue(request.requestedPermissions.length > 0);

        // as the framework's dispatch of the answer does, before it calls the activity
        ReflectionHelpers.setField(activity, "mHasCurrentPermissionsRequest", false);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertNotSame(request, shadowOf(activity).getLastRequestedPermission());
        AppStart.run(1000);
        assertNull(GGame.getInstance().getBannerContainer());
        assertFalse(OnlineConfig.getInstance().hasConfig());
    }
}
