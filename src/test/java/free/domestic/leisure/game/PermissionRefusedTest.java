/*
 * Launches UnityPlayerActivity without granted permissions and answers its permission requests
 * through deny(). After a plain refusal, while the rationale flag is true, the activity must ask
 * again and the SDK must not start: there is no banner container and no config. After a refusal
 * with the rationale flag false it must stop asking, and the SDK must start anyway and attach the
 * banner container to the window.
 */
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
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PermissionRefusedTest {

    @Test
    public void refusedPermissionsAreAskedAgainUntilTheUserSaysNeverThenTheSdkStartsWithoutThem() throws Exception {
        StubServer.start();
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // The request made during launch; its first permission drives the rationale flag.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertTrue(request.requestedPermissions.length > 0);

        // a plain refusal: the system would show the request again
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(request.requestedPermissions[0], true);
        deny(activity, request);
        ShadowActivity.PermissionsRequest again = shadowOf(activity).getLastRequestedPermission();
        // A new request object means the activity asked again.
        assertNotSame(request, again);
        // Gives any start-up a full second to show that nothing started.
        AppStart.run(1000);
        assertNull(GGame.getInstance().getBannerContainer());
        assertFalse(OnlineConfig.getInstance().hasConfig());

        // refused with "don't ask again": no further request, the SDK starts without the permissions
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(request.requestedPermissions[0], false);
        deny(activity, again);
        // The same object means no new request was made.
        assertSame(again, shadowOf(activity).getLastRequestedPermission());
        AppStart.await(() -> OnlineConfig.getInstance().hasConfig());
        assertSame(activity.getWindow().getDecorView(), GGame.getInstance().getBannerContainer().getParent());
    }

    private static void deny(UnityPlayerActivity activity, ShadowActivity.PermissionsRequest request) {
        // as the framework's dispatch of the answer does, before it calls the activity
        ReflectionHelpers.setField(activity, "mHasCurrentPermissionsRequest", false);
        // The first permission is denied and the second granted, so the request is expected to
        // hold at least two permissions.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
    }
}
