package com.brivozo.ad.game;

import android.Manifest;

import com.drateno.advert.adapter.AdvertAdapterFactory;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import free.domestic.leisure.game.UnityPlayerActivity;
import stubs.AppStart;
import stubs.ConfigServer;
import stubs.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** Starts the game as a user who allowed its permissions, with the given online config for its appKey. */
final class GameTestSupport {
    private GameTestSupport() {
    }

    static UnityPlayerActivity start(JSONObject config) throws Exception {
        StubServer.start();
        if (config != null) {
            ConfigServer.configs = new JSONObject().put("leisure-game-appkey", config);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        AppStart.await(() -> !AdvertAdapterFactory.getInstance().getAdapters(AdvertAdapterFactory.AdvertType.Banner).isEmpty());
        AppStart.run(2000);
        return activity;
    }

    /** Messages that reached Unity since the last call. */
    static List<String> messages() {
        synchronized (UnityPlayer.messages) {
            List<String> out = new ArrayList<>(UnityPlayer.messages);
            UnityPlayer.messages.clear();
            return out;
        }
    }

    /** The game's display of a site, as Unity calls it, after asking whether an ad is there. */
    static void display(String site) throws Exception {
        GGame.getInstance().adAvailable(site);
        AppStart.run(1000);
        GGame.getInstance().displayAd(site);
        AppStart.run(500);
    }
}
