/*
 * Checks that debug logging stays off until AdvertHelper.initialize reads a ".drateno" flag file
 * holding "openYodo1Log" on mounted external storage. After initialize, Logger.debug lines appear
 * under the SDK's tag. debugLogged searches Robolectric's captured log for a DEBUG entry with the
 * given text.
 */
package com.drateno.log;

import android.app.Activity;
import android.os.Environment;
import android.util.Log;

import com.drateno.advert.helper.AdvertHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;

import stubs.StubServer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LogFlagTest {

    private static boolean debugLogged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("drateno-games-sdk")) {
            if (item.type == Log.DEBUG && item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void sdCardFlagFileTurnsLoggingOn() throws Exception {
        StubServer.start();
        // Storage must be mounted for the flag file to be written and read.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        try (FileOutputStream out = new FileOutputStream(
                new File(Environment.getExternalStorageDirectory(), ".drateno"))) {
            out.write("openYodo1Log".getBytes());
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Logger.debug("before");
        // The flag file already exists, but nothing has read it yet, so the line is dropped.
        assertFalse(debugLogged("before"));

        AdvertHelper.getInstance().initialize(activity, "leisure-game-appkey");
        Logger.debug("after");
        assertTrue(debugLogged("after"));
    }
}
