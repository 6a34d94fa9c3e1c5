/*
 * The app's start: runs UnityPlayerActivity under Robolectric as the app's host, with the stand-in
 * servers up and the permissions granted, and prints what the app logs.
 * Run it with: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
package stubs;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import free.domestic.leisure.game.UnityPlayerActivity;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<UnityPlayerActivity> controller =
                Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        run(8000);
        controller.pause().stop().destroy();
        run(500);
    }

    /** Lets the main looper and the app's worker threads run for about the given time. */
    public static void run(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }
}
