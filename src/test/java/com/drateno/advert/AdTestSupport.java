/*
 * Serves an ad config through the stub config server, starts the advert SDK on a Robolectric
 * activity, drives the main looper, and records what the SDK reports as short strings. A test
 * calls start. That runs serve, builds the activity, initialises and resumes the SDK, polls until
 * the adapter factory holds adapters for at least one type, and then calls ready. Callbacks from
 * all three ad types append to the one shared events list, which take drains. broadcasts reads the
 * app's sent broadcasts from where its previous call stopped, so both give per-step deltas. run
 * alternates simulated looper time with short real sleeps so that threads off the looper can post
 * back.
 */
package com.drateno.advert;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.drateno.advert.adapter.AdvertAdapterFactory;
import com.drateno.advert.callback.BannerCallback;
import com.drateno.advert.callback.InterstitialCallback;
import com.drateno.advert.callback.VideoCallback;
import com.drateno.advert.entity.AdErrorCode;
import com.drateno.advert.helper.AdvertHelper;
import com.drateno.advert.open.Yodo1Advert;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.ConfigServer;
import stubs.StubServer;
import stubs.sdk.PlainAd;

import static org.robolectric.Shadows.shadowOf;

/** Starts the ads from a config served by the stand-in config server and records what the game hears. */
public class AdTestSupport implements InterstitialCallback, VideoCallback, BannerCallback {
    /**
     * serve registers the config under this key and start passes it to the SDK's init, so the
     * app's config fetch finds it.
     */
    public static final String APP_KEY = "ads-test-appkey";

    /**
     * Interstitial and banner closes both record "close", while video records "closed:" with its
     * completion flag, so a test tells the interstitial and banner closes apart only by context.
     */
    public final List<String> events = new ArrayList<>();
    /**
     * Set by start and null until then, so tap targets, the fallback in adActivity and the SDK
     * calls all need start first.
     */
    public Activity activity;
    /**
     * Index into all broadcast intents, not only ad ones, so the next broadcasts call starts past
     * every earlier broadcast.
     */
    private int broadcastsSeen;

    /** ids of every network, as the adapters read them */
    public static JSONObject ids() throws Exception {
        // config calls this once per ad type, so each type gets its own objects, and a test can
        // strip one network's id for one type without touching the others.
        return new JSONObject()
                .put("gdt", new JSONObject().put("ad_gdt_app_id", "gdt-app").put("ad_gdt_interstitial_id", "gdt-inter")
                        .put("ad_gdt_banner_id", "gdt-banner"))
                .put("mintegral", new JSONObject().put("ad_mintegral_appid", "mtg-app").put("ad_mintegral_appkey", "mtg-key")
                        .put("ad_mintegral_interstitialUnitId", "mtg-inter").put("ad_mintegral_rewardUnitId", "mtg-reward")
                        .put("ad_mintegral_rewardId", "mtg-reward-id"))
                .put("toutiao", new JSONObject().put("ad_toutiao_appid", "tt-app").put("ad_toutiao_interstitial_id", "tt-inter")
                        .put("ad_toutiao_video_id", "tt-video"))
                .put("uniplay", new JSONObject().put("ad_uniplay_interstitial_id", "up-inter").put("ad_uniplay_video_id", "up-video"))
                .put("vungle_cn", new JSONObject().put("ad_vungle_app_id", "vg-app").put("ad_vungle_inter_placementid", "vg-inter")
                        .put("ad_vungle_video_placementid", "vg-video"))
                .put("jinshanyun", new JSONObject().put("ad_jinshanyun_app_id", "ks-app").put("ad_jinshanyun_slot_id", "ks-slot"))
                .put("unityads_cn", new JSONObject().put("ad_unityads_app_id", "ua-game").put("ad_unityads_placement_id", "rewardedVideo"));
    }

    /** A control list: code, ratio, maxShowTimes, code, ratio, maxShowTimes, ... */
    public static JSONArray control(Object... items) throws Exception {
        JSONArray array = new JSONArray();
        // Steps by three, so items must come in full triples; a short tail throws
        // ArrayIndexOutOfBoundsException, and no items give an empty array.
        for (int i = 0; i < items.length; i += 3) {
            // The code is cast to String and both numbers go through String.valueOf, so
            // control("gdt", -1, 1) gives {"gdt":{"ratio":"-1","maxShowTimes":"1"}}, and an empty
            // string stays empty.
            array.put(new JSONObject().put((String) items[i],
                    new JSONObject().put("ratio", String.valueOf(items[i + 1])).put("maxShowTimes", String.valueOf(items[i + 2]))));
        }
        return array;
    }

    /** A config with all three types switched on and the given control lists. */
    public static JSONObject config(JSONArray interstitial, JSONArray video, JSONArray banner) throws Exception {
        // An interval of "0" keeps back-to-back interstitials from being refused by default; a
        // cycle of "30" means one banner rotation every 30000 ms.
        return new JSONObject().put("Platform_InterstitialAdMasterSwitch", "on").put("Platform_VideoAdMasterSwitch", "on")
                .put("Platform_BannerAdMasterSwitch", "on").put("Platform_InterstitialAdInterval", "0")
                .put("Platform_BannerAdSwitchingCycle", "30")
                .put("Platform_InterstitialAdControl", interstitial).put("Platform_InterstitialAdConfig", ids())
                .put("Platform_VideoAdControl", video).put("Platform_VideoAdConfig", ids())
                .put("Platform_BannerAdControl", banner).put("Platform_BannerAdConfig", ids());
    }

    public static void serve(JSONObject config) throws Exception {
        StubServer.start();
        // The whole map is replaced, so after this call only APP_KEY gets an answer.
        ConfigServer.configs = new JSONObject().put(APP_KEY, config);
    }

    /** Starts the SDK as the game does; the config arrives from the server and the adapters load. */
    public void start(JSONObject config) throws Exception {
        serve(config);
        // setup takes the activity through create, start and resume before the SDK sees it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Yodo1Advert.initSDK(activity, APP_KEY);
        Yodo1Advert.onResume(activity);
        // Each round is run(50), which idles one full 100 ms step, so 2000 rounds allow 200
        // simulated seconds; the loop stops as soon as any one type has adapters, and if none ever
        // load it falls through to ready without failing.
        for (int i = 0; i < 2000 && AdvertAdapterFactory.getInstance().getAdapters(AdvertAdapterFactory.AdvertType.Video).isEmpty()
                && AdvertAdapterFactory.getInstance().getAdapters(AdvertAdapterFactory.AdvertType.Interstitial).isEmpty()
                && AdvertAdapterFactory.getInstance().getAdapters(AdvertAdapterFactory.AdvertType.Banner).isEmpty(); i++) {
            run(50);
        }
        ready();
    }

    /** As the game asks before a show: adapters not loaded yet load again. */
    public void ready() throws Exception {
        // The first second lets loads begun at start finish; the isReady calls prompt adapters
        // that have not loaded yet to load again, and the second second lets those loads complete.
        // Banners get no ready call here.
        run(1000);
        Yodo1Advert.interstitialIsReady(activity);
        Yodo1Advert.videoIsReady(activity);
        run(1000);
    }

    /** Lets the main looper run for the given time, with short real pauses for the app's threads. */
    public static void run(long millis) throws InterruptedException {
        // Advances in whole 100 ms steps, rounding up: run(50) idles 100 ms and run(150) idles 200
        // ms. Each step also sleeps 3 ms of real time so that threads outside the looper can post
        // results.
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(3);
        }
    }

    /** The activity the shown ad is on: the game's, or an ad activity that the network started. */
    public Activity adActivity() {
        Application app = RuntimeEnvironment.getApplication();
        // getNextStartedActivity removes the intent it returns, so each started activity is handed
        // out once, and a later call falls back to the game's activity.
        Intent started = shadowOf(app).getNextStartedActivity();
        if (started != null && started.getComponent() != null) {
            try {
                // The ad activity is built from the intent's class and extras and taken through
                // setup, so its views exist for tap; a class that cannot be found becomes an
                // IllegalStateException.
                return Robolectric.buildActivity(Class.forName(started.getComponent().getClassName())
                        .asSubclass(Activity.class), started).setup().get();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        return activity;
    }

    /** Taps the view with the tag on the activity; false when there is none. */
    public static boolean tap(Activity on, String tag) {
        // Searching the decor view finds views added straight to the window, such as a banner, as
        // well as content views.
        View view = on.getWindow().getDecorView().findViewWithTag(tag);
        // performClick returns false when no click listener is set, so false means either that no
        // view was found or that nothing handled the tap.
        return view != null && view.performClick();
    }

    /** The ad broadcasts (event:advertCode) sent since the last call. */
    public List<String> broadcasts() {
        // Robolectric keeps every broadcast the app sent, in order, so broadcastsSeen marks where
        // the previous call stopped.
        List<Intent> all = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        List<String> out = new ArrayList<>();
        for (int i = broadcastsSeen; i < all.size(); i++) {
            if ("com.drateno.advert.broadcast".equals(all.get(i).getAction())) {
                // The code is lowercased, so event DisPlay with code GDT reads "DisPlay:gdt"; a
                // missing advertCode extra throws NullPointerException here.
                out.add(all.get(i).getStringExtra("event") + ":" + all.get(i).getStringExtra("advertCode").toLowerCase());
            }
        }
        // Set to the full size, so the first call after start discards everything sent during
        // startup.
        broadcastsSeen = all.size();
        return out;
    }

    /** Events heard since the last call. */
    public List<String> take() {
        // Copies before clearing, so the caller's list is unaffected by later callbacks.
        List<String> out = new ArrayList<>(events);
        events.clear();
        return out;
    }

    @Override public void onInterstitialShowSucceeded() { events.add("show"); }
    @Override public void onInterstitialShowFailed(AdErrorCode code) { events.add("failed:" + code); }
    @Override public void onInterstitialClicked() { events.add("click"); }
    @Override public void onInterstitialClosed() { events.add("close"); }
    @Override public void onVideoShow() { events.add("show"); }
    @Override public void onVideoShowFailed(AdErrorCode code) { events.add("failed:" + code); }
    @Override public void onVideoClicked() { events.add("click"); }
    @Override public void onVideoClosed(boolean completed) { events.add("closed:" + completed); }
    @Override public void onBannerShow() { events.add("show"); }
    @Override public void onBannerShowFailed(AdErrorCode code) { events.add("failed:" + code); }
    @Override public void onBannerClicked() { events.add("click"); }
    @Override public void onBannerClosed() { events.add("close"); }

    /**
     * The tags that the plain ad stub puts on its ad view and its close button; tap and
     * findViewWithTag look views up by these.
     */
    public static final String AD = PlainAd.TAG_AD;
    public static final String CLOSE = PlainAd.TAG_CLOSE;
}
