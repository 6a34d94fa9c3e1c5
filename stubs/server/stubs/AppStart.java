/*
 * The app's start: runs UnityPlayerActivity under Robolectric as the app's host, with the stand-in
 * servers up; answers the permission request as a user who allows it, lets the app start its SDK,
 * then shows the plug-in config's interstitial, rewarded video and banner as the game does and
 * prints what the app logs and the messages that reach Unity.
 * Run it with: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
package stubs;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.brivozo.ad.game.GGame;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import free.domestic.leisure.game.UnityPlayerActivity;
import stubs.sdk.PlainAd;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        ShadowLog.setLoggable("OnewaySdk", Log.DEBUG); // as `setprop log.tag.OnewaySdk DEBUG` on a device
        StubServer.start();
        // the SDK's own log switch: the flag file on the SD card
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), ".drateno"))) {
            out.write("openYodo1Log".getBytes());
        }
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        UnityPlayerActivity activity = controller.get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        System.out.println("START permissions asked: " + Arrays.toString(request.requestedPermissions));
        controller.pause();
        allow(activity, request);
        controller.resume();
        run(4000);

        for (String site : new String[]{"interstitial_main", "reward_main", "banner_main"}) {
            System.out.println("START display " + site);
            GGame.getInstance().adAvailable(site);
            run(1000);
            GGame.getInstance().displayAd(site);
            run(16000);
            tap(activity, PlainAd.TAG_CLOSE);
            run(1000);
        }
        System.out.println("START messages to Unity:");
        for (String message : UnityPlayer.messages) {
            System.out.println("START   " + message);
        }
        controller.pause().stop().destroy();
        run(500);
    }

    /** Answers the permission request as a user who allows it, as the framework delivers the answer. */
    public static void allow(Activity activity, ShadowActivity.PermissionsRequest request) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        ReflectionHelpers.setField(activity, "mHasCurrentPermissionsRequest", false);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** Lets the main looper and the app's worker threads run for about the given time. */
    public static void run(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /** Runs the main looper as {@link #run} does until the condition holds, for ten seconds at most. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            run(50);
        }
    }

    /**
     * Taps the view with the tag, as a user does, on the activity or on the ad activity that a network
     * started; false when there is none.
     */
    public static boolean tap(Activity activity, String tag) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Intent started = shadowOf(app).getNextStartedActivity();
        Activity on = activity;
        if (started != null && started.getComponent() != null && !started.getComponent().getClassName().equals(activity.getClass().getName())) {
            try {
                on = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started)
                        .setup().get();
                run(100);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        View view = on.getWindow().getDecorView().findViewWithTag(tag);
        return view != null && view.performClick();
    }
}
