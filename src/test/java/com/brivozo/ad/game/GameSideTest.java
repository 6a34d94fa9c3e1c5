/*
 * Starts the game without an online config and checks the activity's share, exit dialog, vibration
 * and dip2px calls. Sharing an existing file starts a chooser whose inner intent carries a content
 * URI from the app's provider, while a missing file gives a chooser with no stream. The exit
 * dialog opens on the first back press, a second press soon after leaves the same dialog, and
 * Cancel closes it without finishing the activity.
 */
package com.brivozo.ad.game;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Vibrator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

import free.domestic.leisure.game.UnityPlayerActivity;
import stubs.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** The game activity's own jobs and GGame's non-ad calls, each from the game's start. */
@RunWith(RobolectricTestRunner.class)
public class GameSideTest {

    @Test
    public void shareStartsAChooserWithAProviderUriAndNoStreamForAMissingFile() throws Exception {
        UnityPlayerActivity activity = GameTestSupport.start(null);
        File shot = new File(activity.getCacheDir(), "shot.png");
        // The file only needs to exist; its bytes are not checked.
        try (FileOutputStream out = new FileOutputStream(shot)) {
            out.write(new byte[]{1, 2, 3});
        }
        GGame.getInstance().share(shot.getPath());
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The stream URI sits in the intent wrapped as the chooser's EXTRA_INTENT, not in the
        // chooser itself.
        Uri uri = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // The content scheme and the provider's authority show that the file is shared through the
        // app's content provider rather than as a file URI.
        assertEquals("com.animalsgo.game.ad.provider", uri.getAuthority());

        GGame.getInstance().share(new File(activity.getCacheDir(), "missing.png").getPath());
        chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // A missing file still starts a chooser, only without a stream extra.
        assertNull(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void backPressOpensTheExitDialogOnceInTwoSecondsAndCancelClosesIt() throws Exception {
        UnityPlayerActivity activity = GameTestSupport.start(null);
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals("Exit", shadowOf(dialog).getTitle().toString());
        assertEquals("Do you want to exit the game?", shadowOf(dialog).getMessage().toString());
        assertEquals("OK", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("Cancel", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

        activity.onBackPressed(); // a second press inside two seconds is ignored
        // assertSame shows that the second press built no new dialog.
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppStart.run(100);
        assertFalse(dialog.isShowing());
        // Cancel dismisses only the dialog; the activity keeps running.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void vibrateAndDip2px() throws Exception {
        UnityPlayerActivity activity = GameTestSupport.start(null);
        activity.setVibrator();
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // setVibrator asks for 50 and setLongVibrator for 1000, both read back from the shadow
        // vibrator.
        assertEquals(50, shadowOf(vibrator).getMilliseconds());
        activity.setLongVibrator();
        assertEquals(1000, shadowOf(vibrator).getMilliseconds());
        float density = activity.getResources().getDisplayMetrics().density;
        // dip2px rounds half up: at density 1.5, 10 gives 15 + 0.5 = 15.5, which (int) cuts to 15;
        // at density 0.75, 7.5 + 0.5 = 8.
        assertEquals((int) (10 * density + 0.5f), activity.dip2px(10));
    }
}
