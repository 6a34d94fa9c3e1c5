/*
 * Bridges a game to an ad manager obtained from FAdHelper. One shared GGame registers itself as
 * the manager's ad listener, passes availability checks, loads and shows to the manager on the
 * main thread, and relays ad events to a Unity game object as JSON messages. setActivity or
 * setContext must run before ads are checked, shown or shared, because those calls read the
 * activity from the weak reference and share uses the static context. A banner container set from
 * outside can be shown or hidden, and share opens a system chooser for a PNG file.
 */
package com.brivozo.ad.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.dalnora.game.plugin.sdk.FAdHelper;
import com.dalnora.game.plugin.sdk.IAdListener;
import com.dalnora.game.plugin.sdk.IFAdManager;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public final class GGame implements IAdListener {
    private static final String LOG_TAG = "[MS" + GGame.class.getCanonicalName();
    /**
     * Created lazily by getInstance; volatile so the unlocked read in the double-checked lock sees
     * a fully built object.
     */
    private volatile static GGame gGame = null;


    private static Context mContext;

    /**
     * Bound to the main looper, so the posted banner, load and show work runs on the UI thread
     * whatever thread calls in.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Holds the activity weakly so this long-lived singleton does not keep a finished activity
     * alive; get() returns null once it is collected.
     */
    private WeakReference<Activity> weakReference;
    private IFAdManager adManager;
    private FrameLayout bannerContainer;

    public FrameLayout getBannerContainer() {
        return bannerContainer;
    }

    public void setBannerContainer(FrameLayout bannerContainer) {
        this.bannerContainer = bannerContainer;
    }

    /**
     * Fetches the manager once and registers this object as its listener, so ad events arrive at
     * the callbacks below.
     */
    private GGame() {
        adManager = FAdHelper.getAdManager();
        adManager.setAdListener(this);
    }

    /**
     * The unlocked null test skips the lock once the instance exists, and the second test inside
     * the lock stops two threads that both saw null from each building one. If the constructor
     * throws, the trace is printed and null is returned, so a later call tries again.
     */
    public static GGame getInstance() {
        try {
            if (gGame == null) {
                synchronized (GGame.class) {
                    if (gGame == null)
                        gGame = new GGame();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return gGame;
    }

    /**
     * The context is cast to Activity, so it must be one; unlike setActivity, an existing live
     * reference is kept and only an unset or cleared one is replaced.
     */
    @Deprecated
    public void setContext(Context context) {
        mContext = context;
        if (weakReference == null || weakReference.get() == null)
            weakReference = new WeakReference<Activity>((Activity) context);
    }

    public void setActivity(Activity activity) {
        mContext = activity;
        weakReference = new WeakReference<Activity>(activity);
    }


    /**
     * Only the visibility value matters: 0 shows the container and any other value, such as 1 or
     * 8, hides it with GONE; the site is only logged. Nothing happens while no container is set.
     */
    public void changeSiteVisibility(final String site, final int visibility) {
        Log.d(LOG_TAG, "<changeSiteVisibility> [ " + site + " ]  [ " + visibility + " ] ");
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (bannerContainer != null) bannerContainer.setVisibility(visibility == 0 ? View.VISIBLE : View.GONE);
            }
        });

    }

    /**
     * Returns the manager's answer at once; when it says no, a load for the site is queued on the
     * main thread and false is returned, so asking again after the load has finished can give
     * true.
     */
    public boolean adAvailable(final String site) {
        Log.e(LOG_TAG, "call adAvailable");
        if (FAdHelper.getAdManager().adAvailable(weakReference.get(), site)) {
            return true;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                FAdHelper.getAdManager().loadAd(weakReference.get(), site);
            }
        });
        return false;
    }

    /**
     * The activity is read when the posted runnable runs, not when displayAd is called.
     */
    public void displayAd(final String site) {
        Log.e(LOG_TAG, "call displayAd");
        handler.post(new Runnable() {
            @Override
            public void run() {
                adManager.showAd(weakReference.get(), site);
            }
        });
    }

    /**
     * A loaded ad reaches the game under the name onAdAvailable rather than its own callback name.
     */
    @Override
    public void onAdLoaded(Object site) {
        printMessage("call onAdLoaded....");
        postMessage("onAdAvailable", site);
    }

    /**
     * Load errors are only logged; the game gets no message for them.
     */
    @Override
    public void onAdLoadError(Object site) {
        printMessage("call onAdLoadError....");
    }

    @Override
    public void onAdCliked(Object site) {
        printMessage("call onAdCliked....");
        postMessage("onAdClicked", site);
    }

    @Override
    public void onAdClosed(Object site) {
        printMessage("call onAdClosed....");
        postMessage("onAdClosed", site);
    }

    @Override
    public void onAdImpressed(Object site) {
        printMessage("call onAdImpressed....");
        postMessage("onAdImpressed", site);
    }

    @Override
    public void onAdPlayCompleted(Object site) {
        printMessage("call onAdPlayCompleted....");
        postMessage("onAdPlayCompleted", site);
    }

    private void printMessage(String msg) {
        Log.e(LOG_TAG, msg);
    }

    private String createParams(String site, long adReqTime) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("adSite", site);
            jsonObject.put("adReqTime", adReqTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    private String createParams(String site) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("adSite", site);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Sends only when the manager reports a Unity app for the current activity. For example
     * onAdClosed with site 'home' sends method 'onAdClosed' to object 'GSdk' with
     * '{"adSite":"home"}'; String.valueOf turns a null site into 'null'.
     */
    private void postMessage(String method, Object obj) {
        if (FAdHelper.getAdManager().isUnityApp(weakReference.get())) {
            UnityPlayer.UnitySendMessage("GSdk", method, createParams(String.valueOf(obj)));
        }
    }


    public void share(String path) {
        File file = new File(path);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/png");
        // NEW_TASK lets the chooser start even when the static context is not an activity.
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri photoURI = null;
        // Only an existing regular file gets a URI; otherwise the stream extra holds null.
        if (file.exists() && !file.isDirectory()) {
            // From Android N, file URIs may not be handed to other apps, so a content URI from the
            // FileProvider with this authority is used; older versions take a plain file URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                photoURI = FileProvider.getUriForFile(mContext, "com.animalsgo.game.ad.provider", file);
            } else {
                photoURI = Uri.fromFile(file);
            }
        }
        shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
        mContext.startActivity(Intent.createChooser(shareIntent, "Share"));

    }

    public void logEvent(String key, String json) {
    }


}
