/*
 * Connects a host game's activity lifecycle to every ad adapter that AdvertAdapterFactory
 * provides, and shows interstitial, rewarded video and banner ads from those adapters. Ad setup
 * waits for online config, which is either already cached when initialize runs or arrives later as
 * a broadcast. For each ad kind, an AdvertItem list is built once from AdConfigReader controls,
 * together with a playlist of codes. A show call tries codes in playlist order and falls through
 * to the next code on error. Each finished showing increments play counts and reorders the
 * playlist through sortAdvertList. initialize must run before the show calls, because it sets the
 * activity, the app key and the playlists those calls read.
 */
package com.drateno.advert.helper;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.drateno.advert.AdvertAdapter;
import com.drateno.advert.AdvertPlugin;
import com.drateno.advert.adapter.AdvertAdapterFactory;
import com.drateno.advert.callback.BannerCallback;
import com.drateno.advert.callback.InterstitialCallback;
import com.drateno.advert.callback.VideoCallback;
import com.drateno.advert.config.AdConfigReader;
import com.drateno.advert.config.AdConfigReader.AdPlatform;
import com.drateno.advert.config.AdControl;
import com.drateno.advert.entity.AdErrorCode;
import com.drateno.advert.interstitial.InterstitialAdvert;
import com.drateno.advert.interstitial.InterstitialListener;
import com.drateno.advert.interstitial.InterstitialReloadListener;
import com.drateno.advert.layout.BannerAdvert;
import com.drateno.advert.layout.BannerListener;
import com.drateno.advert.open.Yodo1Advert;
import com.drateno.advert.settings.AdvertGate;
import com.drateno.advert.settings.PermissionHelper;
import com.drateno.advert.video.ReloadCallback;
import com.drateno.advert.video.VideoAdvert;
import com.drateno.advert.video.VideoCallback2;
import com.drateno.analytics.lifecycle.AnalyticsLifecycle;
import com.drateno.analytics.util.SdCardUtils;
import com.drateno.log.Logger;
import com.drateno.log.PropertiesReader;
import com.drateno.config.OnlineConfig;
import com.drateno.http.HttpManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Implements AdvertPlugin so the host's lifecycle callbacks reach it. All mutable state lives on
 * the single shared instance, and most adapter calls are posted to the activity's UI thread with
 * runOnUiThread.
 */
public class AdvertHelper implements AdvertPlugin {


    /**
     * Created lazily by getInstance and never replaced afterwards.
     */
    private static AdvertHelper instance;

    private AdvertHelper() {}

    /**
     * The class lock only makes two first-time callers get the same object; no other field is
     * protected by it.
     */
    public static synchronized AdvertHelper getInstance() {
        if(instance == null) {
            instance = new AdvertHelper();
        }
        return instance;
    }

    /**
     * Set only by initialize. The receiver, scheduleInit and initAdverts all read it, and they can
     * only be reached after initialize has stored it.
     */
    private Activity activity;

    /**
     * Same list object for the helper's whole life; sortAdvertList clears and refills it in place,
     * so show listeners that index into it see the reordered contents.
     */
    private ArrayList<String> interstitialPlaylist = new ArrayList<String>();  //参与控制发布的插屏广告排序列表
    /**
     * Filled once by initAdvertList in config order; its playedCount values drive how the playlist
     * above is reordered.
     */
    private ArrayList<AdvertItem> interstitialList = new ArrayList<AdvertItem>();  // 参与控制发布的插屏广告总列表
    /**
     * Reset to 0 by initAdverts and incremented once per closed interstitial in recordShowEnd; it
     * is the denominator of each item's played share.
     */
    private int interstitialPlayCount = 0; // 总共播放过的插屏广告次数
    /**
     * Updated when an interstitial reports display (event 4), so the minimum interval runs from
     * the last display, not from the last request. Its starting value of 0 means the first check
     * measures against the whole epoch time and passes for any ordinary interval.
     */
    private long lastInterstitialTime = 0; // 最近一次播放插屏广告的时间

    /**
     * Codes in the order showVideoAd tries them; rebuilt after each completed video.
     */
    private ArrayList<String> videoPlaylist = new ArrayList<String>();  //参与控制发布的视频广告排序列表
    private ArrayList<AdvertItem> videoList = new ArrayList<AdvertItem>(); // 参与控制发布的视频广告总列表

    /**
     * Codes in banner rotation order; hideBannerAd, removeBannerAd and setBannerAlign touch only
     * the codes currently in it.
     */
    private ArrayList<String> bannerPlaylist = new ArrayList<String>(); //参与控制发布的Banner广告排序列表
    private ArrayList<AdvertItem> bannerList = new ArrayList<AdvertItem>();// 参与控制发布的Banner广告总列表

    /**
     * Counted on video completion (event 5), not on close, so closing early does not change the
     * video playlist.
     */
    private int videoPlayCount = 0;  // 总共播放过的视频广告次数
    /**
     * Counted every time a banner reports it is shown, including each rotation.
     */
    private int bannerPlayCount = 0; //总共播放过的Banner广告次数

    /**
     * 是否执行加载广告列表
     */
    private boolean advertListLoaded = false;

    /**
     * Stays empty until initialize runs; initAdverts stops without doing anything while it is
     * empty.
     */
    private String gameAppKey = "";

    /**
     * onDestroy unregisters the receiver only when this is true, so a run that used cached config
     * never tries to unregister a receiver it did not register.
     */
    private boolean receiverRegistered = false;

    /**
     * Intentionally empty; all per-activity setup happens in initialize, which the host calls with
     * its app key.
     */
    @Override
    public void onCreate(Activity activity) {

    }

    /**
     * Starts analytics and online config at application level with an empty key. Adapters are
     * initialized here only when config is already cached, and the loop then gives
     * onCreateApplication to whatever adapters the factory holds at that point, of every type.
     */
    @Override
    public void onCreateApplication(Application application) {
        AnalyticsLifecycle.onAppCreate(application);
        OnlineConfig.getInstance().init(application, "");
        if(OnlineConfig.getInstance().hasConfig()){
            AdvertAdapterFactory.getInstance().initAdapters(application);
        }
        for (AdvertAdapterFactory.AdvertType advertType : AdvertAdapterFactory.AdvertType.values()) {
            for (Map.Entry<String, AdvertAdapter> entry : AdvertAdapterFactory.getInstance().getAdapters(advertType).entrySet()) {
                if (entry.getValue() != null) {
                    entry.getValue().onCreateApplication(application);
                }
            }
        }
    }

    /**
     * Registered by initialize only when no config is cached. On the config broadcast it runs the
     * same gate and permission steps as the cached path, then schedules initAdverts. After 500 ms
     * it resumes the adapters, because onResume skips resumeAdverts while config is missing and
     * the newly created adapters would otherwise never see a resume.
     */
    private BroadcastReceiver onlineConfigReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.debug("Yodo1OnlineConfig  接收到广播，初始化广告");
            Logger.debug("Yodo1AdvertHelper  在线参数已经获取，初始化广告");
            // When the gate returns true, nothing below runs: no permission request, no adapter
            // init and no delayed resume.
            if (AdvertGate.isSwitchOnOutsideChina(activity)) {
                Logger.warn("Yodo1Advert   中文环境下广告打开 非中文不初始化");
                return;
            }
            if (AdvertGate.isPermissionRequestEnabled()) {
                PermissionHelper.requestRequiredPermissions(activity);
            }
            scheduleInit();
            // new Handler() binds to the looper of the thread running onReceive, which is the main
            // thread for a receiver registered without a handler. The delay gives the initAdverts
            // post queued by scheduleInit a chance to run first.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    resumeAdverts(activity);
                }
            }, 500);
        }
    };

    /**
     * Set before any other work in initialize, so a repeated call returns at once even if the
     * first call later stops at the gate.
     */
    private boolean initialized = false;

    /**
     * Stores the app key and activity, optionally switches on verbose logging, starts HTTP and
     * analytics, and loads online config. It then either waits for the config broadcast or, with
     * cached config, checks the gate, requests permissions and schedules initAdverts.
     */
    public void initialize(final Activity activity, String gameAppKey) {
        if (initialized) {
            Logger.warn("Yodo1Advert 已初始化完成 ");
            return;
        }
        initialized = true;
        this.gameAppKey = gameAppKey;
        this.activity = activity;
        // Verbose debug and info logging turns on only when this file exists and its text contains
        // the marker checked below.
        String logFlag = SdCardUtils.readFromSdCard(".drateno");
        if (!TextUtils.isEmpty(logFlag) && logFlag.contains("openYodo1Log")) {
            Logger.setDebugEnabled(true);
            Logger.setInfoEnabled(true);
            Logger.debug("开启Yodo1Log，打开测试模式");
        }
        Logger.info("Yodo1Advert 当前SDK版本号为 ： " + PropertiesReader.getInstance().getProperty(activity, "version.properties", "versionname"));
        HttpManager.getInstance().init(activity);
        // Analytics starts on the UI thread here; initAdverts calls initSDK again later with the
        // same key.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AnalyticsLifecycle.initSDK(activity, gameAppKey);
            }
        });
        OnlineConfig.getInstance().init(activity, gameAppKey);
        // Without cached config, adapter setup is deferred until the config broadcast reaches
        // onlineConfigReceiver. The highest priority is requested so the receiver gets that
        // broadcast early among ordered receivers.
        if (!OnlineConfig.getInstance().hasConfig()) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("cn.drateno.broadcastreceiverregister.OnlineConfig");
            intentFilter.setPriority(Integer.MAX_VALUE);
            activity.registerReceiver(onlineConfigReceiver, intentFilter);
            receiverRegistered = true;
        } else {
            Logger.debug("Yodo1OnlineConfig 本地有相关数据，初始化广告");
            // Same gate as the receiver path; returning here leaves the playlists empty, so later
            // show calls fail with NO_ADLIST or NO_SUPPORT.
            if (AdvertGate.isSwitchOnOutsideChina(activity)) {
                Logger.warn("Yodo1Advert   中文环境下广告打开 非中文不初始化");
                return;
            }
            if (AdvertGate.isPermissionRequestEnabled()) {
                Logger.warn("Yodo1Advert   申请所需权限");
                PermissionHelper.requestRequiredPermissions(activity);
            }
            scheduleInit();
        }
    }

    /**
     * The new thread only posts initAdverts back to the UI thread. In effect initAdverts is
     * deferred until the current UI work finishes, and it always runs on the UI thread.
     */
    private void scheduleInit() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initAdverts();
                    }
                });
            }
        });
        thread.start();
    }

    /**
     * 初始化广告插件对象
     */
    private void initAdverts() {
        if(TextUtils.isEmpty(gameAppKey)) {
            Logger.error("gameAppkey is null...");
            return;
        }
        AnalyticsLifecycle.initSDK(activity, gameAppKey);
        AdvertAdapterFactory.getInstance().initAdapters(activity);
        AnalyticsLifecycle.onEvent("InterstitialAdInit","","");
        AnalyticsLifecycle.onEvent("VideoAdInit","","");
        AnalyticsLifecycle.onEvent("BannerAdInit","","");
        // Only the totals are zeroed here; per-item playedCount values belong to the AdvertItem
        // lists, which loadPlayLists builds only once.
        interstitialPlayCount = 0;
        videoPlayCount = 0;
        bannerPlayCount = 0;
        loadPlayLists(activity);
        AdvertAdapterFactory.AdvertType[] advertTypes = AdvertAdapterFactory.AdvertType.values();
        for (AdvertAdapterFactory.AdvertType advertType : advertTypes) {
            for (Map.Entry<String, AdvertAdapter> entry : AdvertAdapterFactory.getInstance().getAdapters(advertType).entrySet()) {
                if (entry.getValue() != null) {
                    entry.getValue().onCreate(activity);
                    Logger.debug("Yodo1AdvertHelper  初始化广告  : " + advertType.name() + "  " + entry.getValue().getAdvertCode());
                    // The adapter's runtime type, not the map it came from, decides which preload
                    // path it gets.
                    if (entry.getValue() instanceof InterstitialAdvert) { // 插屏广告
                        AnalyticsLifecycle.onEvent("InterstitialAdInitChannel",entry.getKey(),"");
                        reloadInterstitialAdvert(((InterstitialAdvert) entry.getValue()), activity, entry.getKey());
                    } else if (entry.getValue() instanceof VideoAdvert) { // 视频广告
                        AnalyticsLifecycle.onEvent("VideoAdInitChannel",entry.getKey(),"");
                        reloadVideoAdvert(((VideoAdvert) entry.getValue()), activity, entry.getKey());
                    } else if (entry.getValue() instanceof BannerAdvert) { //Banner广告
                        AnalyticsLifecycle.onEvent("BannerAdInitChannel",entry.getKey(),"");
                    }
                }
            }
        }
        // Validation runs on a separate plain thread so it does not block the UI thread;
        // validateAdsAdapter is therefore called off the UI thread.
        if(Yodo1Advert.openLog){ //测试模式下，开启校验相关的
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    validateAdapters(activity);
                }
            });
            thread.start();
        }
    }


    /**
     * Asks every non-null adapter of every type to validate itself against the activity; a null
     * activity makes the whole walk a no-op.
     */
    public void validateAdapters(Activity activity){
        AdvertAdapterFactory.AdvertType[] advertTypes = AdvertAdapterFactory.AdvertType.values();
        for(AdvertAdapterFactory.AdvertType advertType : advertTypes){
            for(Map.Entry<String,AdvertAdapter> entry : AdvertAdapterFactory.getInstance().getAdapters(advertType).entrySet()){
                if(entry.getValue() != null){
                    if (activity != null) {
                        entry.getValue().validateAdsAdapter(activity);
                    }
                }
            }
        }

    }

    /**
     * Forwards onStart to every non-null adapter of every type, in enum order and then map order.
     */
    @Override
    public void onStart(Activity activity) {
        AdvertAdapterFactory.AdvertType[] advertTypes = AdvertAdapterFactory.AdvertType.values();
        for (AdvertAdapterFactory.AdvertType advertType : advertTypes) {
            for (Map.Entry<String, AdvertAdapter> entry : AdvertAdapterFactory.getInstance().getAdapters(advertType).entrySet()) {
                if (entry.getValue() != null) {
                    entry.getValue().onStart(activity);
                }
            }
        }
    }

    /**
     * Adapters are resumed only when config exists; before that, the config receiver resumes them
     * itself. Analytics resume and the config fetch run on every resume.
     */
    @Override
    public void onResume(Activity activity) {
        if (OnlineConfig.getInstance().hasConfig()) {
            resumeAdverts(activity);
        }
        AnalyticsLifecycle.onResume(activity);
        OnlineConfig.getInstance().fetchOnlineConfig(activity);
    }

    /**
     * Posts the resume loop to the activity's UI thread, so the receiver's delayed Runnable and
     * other callers on any thread get the same UI-thread delivery.
     */
    public void resumeAdverts(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdvertAdapterFactory.AdvertType[] advertTypes = AdvertAdapterFactory.AdvertType.values();
                for (AdvertAdapterFactory.AdvertType advertType : advertTypes) {
                    for (Map.Entry<String, AdvertAdapter> entry : AdvertAdapterFactory.getInstance().getAdapters(advertType).entrySet()) {
                        if (entry.getValue() != null) {
                            entry.getValue().onResume(activity);
                        }
                    }
                }
            }
        });
    }

    /**
     * Adapters pause before analytics pauses, the reverse of onResume's order.
     */
    @Override
    public void onPause(Activity activity) {
        AdvertAdapterFactory.AdvertType[] advertTypes = AdvertAdapterFactory.AdvertType.values();
        for (AdvertAdapterFactory.AdvertType advertType : advertTypes) {
            for (Map.Entry<String, AdvertAdapter> entry : AdvertAdapterFactory.getInstance().getAdapters(advertType).entrySet()) {
                if (entry.getValue() != null) {
                    entry.getValue().onPause(activity);
                }
            }
        }
        AnalyticsLifecycle.onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        AdvertAdapterFactory.AdvertType[] advertTypes = AdvertAdapterFactory.AdvertType.values();
        for (AdvertAdapterFactory.AdvertType advertType : advertTypes) {
            for (Map.Entry<String, AdvertAdapter> entry : AdvertAdapterFactory.getInstance().getAdapters(advertType).entrySet()) {
                if (entry.getValue() != null) {
                    entry.getValue().onStop(activity);
                }
            }
        }
    }

    /**
     * Destroys every adapter, unregisters the config receiver at most once, and cancels HTTP work.
     * An IllegalArgumentException from unregisterReceiver, which Android throws for a receiver it
     * does not know, is logged and swallowed so the rest of teardown still runs.
     */
    @Override
    public void onDestroy(Activity activity) {
        AdvertAdapterFactory.AdvertType[] advertTypes = AdvertAdapterFactory.AdvertType.values();
        for (AdvertAdapterFactory.AdvertType advertType : advertTypes) {
            for (Map.Entry<String, AdvertAdapter> entry : AdvertAdapterFactory.getInstance().getAdapters(advertType).entrySet()) {
                if (entry.getValue() != null) {
                    entry.getValue().onDestroy(activity);
                }
            }
        }
        if (null != onlineConfigReceiver && receiverRegistered) {
            try {
                activity.unregisterReceiver(onlineConfigReceiver);
            } catch (IllegalArgumentException e) {
                Logger.error("onDestroy出现异常： "+e.getMessage());
            }
            // Clearing both fields makes a second onDestroy skip this block.
            onlineConfigReceiver = null;
            receiverRegistered = false;
        }
        HttpManager.getInstance().cancel();
    }

    /**
     * 加载插屏、视频和Banner广告的播放列表
     */
    public void loadPlayLists(Context context) {
        Logger.debug("Yodo1AdvertHelper, loadAdvertPlayList call ...");
        if (advertListLoaded) {
            Logger.debug("Yodo1AdvertHelper, loadAdvertPlayList 确保广告列表只初始化一次");
            return;
        }
        advertListLoaded = true;
        initAdvertList(AdPlatform.Platform_InterstitialAd);
        initAdvertList(AdPlatform.Platform_VideoAd);
        initAdvertList(AdPlatform.Platform_BannerAd);
    }

    /**
     * 展示插屏广告
     *
     * @param activity 媒体Activity对象
     */
    public boolean showInterstitialAd(final Activity activity, final InterstitialCallback callback) {
        Logger.debug("Yodo1AdvertHelper, showInterstitialAd call ...");
        AnalyticsLifecycle.onEvent("InterstitialAdShow","","");
        if (!isNetworkAvailable(activity)) {
            Logger.info("Yodo1AdvertHelper, 当前网络不可用");
            AnalyticsLifecycle.onEvent("InterstitialAdShow","","fail");
            callback.onInterstitialShowFailed(AdErrorCode.ADVERT_ERROR_NETWORK);
            return false;
        }
        if (AdvertAdapterFactory.getInstance().getAdapters(AdvertAdapterFactory.AdvertType.Interstitial) == null || AdvertAdapterFactory.getInstance().getAdapters(AdvertAdapterFactory.AdvertType.Interstitial).size() == 0) {
            Logger.info("Yodo1AdvertHelper, 播放中断， 在线参数未配置");
            AnalyticsLifecycle.onEvent("InterstitialAdShow","","fail");
            callback.onInterstitialShowFailed(AdErrorCode.ADVERT_ERROR_NO_SUPPORT);
            return false;
        }
        if (!AdvertGate.isInterstitialAdEnabled()) {
            Logger.info("Yodo1AdvertHelper, 播放中断， 在线参数开关关闭");
            AnalyticsLifecycle.onEvent("InterstitialAdShow","","fail");
            callback.onInterstitialShowFailed(AdErrorCode.ADVERT_ERROR_SWITCHCLOSE);
            return false;
        }
       // 判断是否到达最小播放间隔
        long interval = AdvertGate.getInterstitialInterval();
        // Example: interval 30000 ms, last display at T, call at T+10000 gives 10000 < 30000, so
        // the call fails with MISS_INTERVAL.
        if ((System.currentTimeMillis() - lastInterstitialTime) < interval) {
            Logger.info("Yodo1AdvertHelper, 播放中断, 未达到指定的时间间隔");
            AnalyticsLifecycle.onEvent("InterstitialAdShow","","fail");
            callback.onInterstitialShowFailed(AdErrorCode.ADVERT_ERROR_MISS_INTERVAL);
            return false;
        }
        // Unlike the checks above, this failure sends no fail analytics event.
        if(interstitialPlaylist == null || interstitialPlaylist.size() <=0) {
            Logger.debug("Yodo1AdvertHelper, 播放失败, 播放列表为空");
            callback.onInterstitialShowFailed(AdErrorCode.ADVERT_ERROR_NO_ADLIST);
            return false;
        }
        // The head of the playlist is tried first; after each close, sortAdvertList may have moved
        // a different code to the front.
        final String nextCode = interstitialPlaylist.get(0);
        AnalyticsLifecycle.onEvent("InterstitialAdShowChannel",nextCode,"");
        Logger.debug("Yodo1AdvertHelper, playlist_intersital  " + interstitialPlaylist.toString() + "   " + nextCode);
        // One listener instance is reused across every fallback attempt, so channelIndex remembers
        // how far down the playlist this show request has gone.
        showInterstitialByChannel(activity, nextCode, new InterstitialListener() {
                    private int channelIndex = 0;
                    private boolean completed = false;

                    @Override
                    public void onAdvertEvent(int callbackType, String advertCode) {
                        Logger.debug("Yodo1AdvertHelper, showInterstitialAd callback, event = " + callbackType + ", advertCode = " + advertCode);
                        switch (callbackType) {
                            // Event codes from the adapter wrapper: 0 closed, 2 clicked, 4
                            // displayed. Any other code is ignored here.
                            case 0: // 关闭
                                sendAdvertBroadcast(activity, "Close", advertCode);
                                callback.onInterstitialClosed();
                                AnalyticsLifecycle.onEvent("InterstitialAdShowResultChannel",advertCode,"close");
                                break;
                            case 2: // 点击
                                sendAdvertBroadcast(activity, "Click", advertCode);
                                callback.onInterstitialClicked();
                                AnalyticsLifecycle.onEvent("InterstitialAdShowResultChannel",advertCode,"click");
                                break;
                            case 4: // 展示
                                AnalyticsLifecycle.onEvent("InterstitialAdShow",advertCode,"success");
                                // The interval clock restarts only on an actual display, so
                                // requests that end in failure do not delay the next attempt.
                                lastInterstitialTime = System.currentTimeMillis();
                                callback.onInterstitialShowSucceeded();
                                Logger.info("Yodo1AdvertHelper, showInterstitialAd " + advertCode + "   插屏广告展示成功");
                                sendAdvertBroadcast(activity, "DisPlay", advertCode);
                                break;
                        }
                    }

                    @Override
                    public void onAdvertError(int resultCode, String resultMsg, String advertCode) {
                        sendAdvertBroadcast(activity, "ShowFailed", advertCode);
                        AnalyticsLifecycle.onEvent("InterstitialAdShowResultChannel",advertCode,"fail");
                        // Example with playlist [a,b,c]: a fails, so index 1 shows b; b fails, so
                        // index 2 shows c; c fails with index 2 == size-1, so the caller gets
                        // LOADED_FAILED. Each failed code also sends a ShowFailed broadcast.
                        if (channelIndex < interstitialPlaylist.size() - 1) {
                            channelIndex++;
                            String nextCode = interstitialPlaylist.get(channelIndex);
                            Logger.debug("Yodo1AdvertHelper, nextCode == " + nextCode);
                            AnalyticsLifecycle.onEvent("InterstitialAdShowChannel",nextCode,"");
                            showInterstitialByChannel(activity, nextCode, this);
                        } else {
                            Logger.debug("Yodo1AdvertHelper, 插屏广告展示失败 ...");
                            if (callback != null)
                                callback.onInterstitialShowFailed(AdErrorCode.ADVERT_ERROR_LOADED_FAILED);
                        }
                    }
                });
        return true;
    }

    /**
     * 展示指定ID的插屏广告
     *
     * @param activity    媒体Activity对象
     * @param advertCode 插屏广告ID
     * @param listener    展示接口回调的监听函数
     */
    private void showInterstitialByChannel(final Activity activity, final String advertCode, final InterstitialListener listener) {
        Logger.debug("Yodo1AdvertHelper, showInterstitialAdByChannel call ...");
        final InterstitialAdvert advert = (InterstitialAdvert) AdvertAdapterFactory.getInstance().getAdapters(AdvertAdapterFactory.AdvertType.Interstitial).get(advertCode);
        if (advert != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    advert.showIntersititalAdvert(activity, new InterstitialListener() {
                        @Override
                        public void onAdvertEvent(int callbackType, String advertCode) {
                            Logger.debug("Yodo1AdvertHelper, showInterstitialAdByChannel callback, event = " + callbackType + ", advertCode = " + advertCode);
                            listener.onAdvertEvent(callbackType, advertCode);
                            // The outer listener handles the close before recordShowEnd reorders
                            // the playlist, so callback.onInterstitialClosed runs while the old
                            // order is still in place.
                            if (callbackType == 0) { // 关闭后统计并预加载下一次
                                Logger.debug("Yodo1AdvertHelper,   播放完成，预加载下一次  当前展示广告为： " + advertCode);
                                recordShowEnd(AdvertAdapterFactory.AdvertType.Interstitial, advertCode);
                                reloadInterstitialAdvert(advert, activity, advertCode);
                            }
                        }

                        @Override
                        public void onAdvertError(int resultCode, String resultMsg, String advertCode) {
                            Logger.info("Yodo1AdvertHelper, " + advertCode + "的插屏广告展示失败, 错误原因可能为: " + resultMsg + ", errorCode = " + resultCode);
                            listener.onAdvertError(resultCode, resultMsg, advertCode);
                            // Preloading the failed adapter again gives it another chance for a
                            // later request, while the outer listener has already moved on to the
                            // next code.
                            reloadInterstitialAdvert(advert, activity, advertCode);
                        }
                    });
                }
            });
        } else {
            Logger.info("Yodo1AdvertHelper, error, advertCode为" + advertCode + "的广告没有引入");
            listener.onAdvertError(11, "advertPlugin is null", advertCode);
        }
    }

    /**
     * 预加载指定的插屏广告
     *
     * @param activity    媒体Activity对象
     * @param advertCode 指定需要预加载的插屏广告ID
     */
    public void reloadInterstitialAdvert(final InterstitialAdvert advert, final Activity activity, final String advertCode) {
        AnalyticsLifecycle.onEvent("InterstitialAdReloadChannel",advertCode,"");
        Logger.debug("Yodo1AdvertHelper, reloadInterstitialAdvert ： " + advertCode);
        if (!isNetworkAvailable(activity)) {
            Logger.info("Yodo1AdvertHelper, 当前网络不可用");
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                advert.reloadInterstitialAdvert(activity, new InterstitialReloadListener() {
                    @Override
                    public void onReloadResult(int resultCode, String advertCode) {
                        switch (resultCode) {
                            case 1: // 预加载完毕
                                AnalyticsLifecycle.onEvent("InterstitialAdReloadResultChannel",advertCode,"success");
                                Logger.debug("Yodo1AdvertHelper, reloadInterstitialAdvert 预加载完毕, callback, resultCode = " + resultCode + ", advertCode = " + advertCode);
                                break;
                            case 0: // 预加载失败
                                AnalyticsLifecycle.onEvent("InterstitialAdReloadResultChannel",advertCode,"fail");
                                Logger.warn("Yodo1AdvertHelper, reloadInterstitialAdvert 预加载失败, callback, resultCo " + resultCode + ", advertCode = " + advertCode);
                                break;
                        }
                    }
                });
            }
        });
    }


    /**
     * 预加载插屏广告
     *
     * @param activity 媒体Activity对象
     * @return ture代表服务已开打且已经有加载的插屏存在
     */
    public boolean preloadInterstitial(final Activity activity) {
        if (!AdvertGate.isInterstitialAdEnabled()) {
            return false;
        }
        if(interstitialPlaylist == null || interstitialPlaylist.size() <= 0) {
            Logger.info("Yodo1AdvertHelper,插屏广告列表为空");
            return false;
        }
        boolean flag = false;
        for (int i = 0; i < interstitialPlaylist.size(); i++) {
            String advertCode = interstitialPlaylist.get(i);
            Logger.debug("Yodo1AdvertHelper, adverts_interstitial advertCode  ： " + advertCode);
            InterstitialAdvert advert = (InterstitialAdvert) AdvertAdapterFactory.getInstance().getAdapters(AdvertAdapterFactory.AdvertType.Interstitial).get(advertCode);
            if (advert != null) {
                if (advert.interstitialAdvertIsLoaded(activity)) {
                    Logger.debug("Yodo1AdvertHelper,interstitial 预加载完成 " + advertCode);
                    flag = true;
                } else {
                    Logger.debug("Yodo1AdvertHelper,interstitial 预加载失败 " + advertCode);
                    reloadInterstitialAdvert(advert, activity, advertCode);
                }
            }
        }
        return flag;
    }

    /**
     * 展示视频广告
     *
     * @param activity 媒体Activity对象
     * @param callback 展示接口回调的监听函数
     */
    public boolean showVideoAd(final Activity activity, final VideoCallback callback) {
        AnalyticsLifecycle.onEvent("VideoAdShow","","");
        Logger.debug("Yodo1AdvertHelper, showVideoAd call ...");
        if (AdvertAdapterFactory.getInstance().getAdapters(AdvertAdapterFactory.AdvertType.Video) == null
                || AdvertAdapterFactory.getInstance().getAdapters(AdvertAdapterFactory.AdvertType.Video).size() == 0) {
            Logger.info("Yodo1AdvertHelper, 播放中断， 在线参数未配置");
            AnalyticsLifecycle.onEvent("VideoAdShow","","fail");
            callback.onVideoShowFailed(AdErrorCode.ADVERT_ERROR_NO_SUPPORT);
            return false;
        }
        if (!AdvertGate.isVideoAdEnabled()) {
            Logger.info("Yodo1AdvertHelper, 播放中断， 在线参数开关关闭");
            AnalyticsLifecycle.onEvent("VideoAdShow","","fail");
            callback.onVideoShowFailed(AdErrorCode.ADVERT_ERROR_SWITCHCLOSE);
            return false;
        }
        if(videoPlaylist == null || videoPlaylist.size() <=0) {
            Logger.info("Yodo1AdvertHelper, 播放失败, 播放列表为空");
            callback.onVideoShowFailed(AdErrorCode.ADVERT_ERROR_NO_ADLIST);
            return false;
        }
        final String nextCode = videoPlaylist.get(0);
        AnalyticsLifecycle.onEvent("VideoAdShowChannel",nextCode,"");
        Logger.debug("Yodo1AdvertHelper, playlist_video  " + videoPlaylist.toString() + "   " + nextCode);
        // completed is set by event 5 (finished) and read 500 ms after event 0 (closed). A finish
        // reported just after the close therefore still counts. Example: events 4, 5, 0 give
        // onVideoClosed(true) and a Finish broadcast; events 4, 0 give onVideoClosed(false) and a
        // Close broadcast.
        showVideoAdByChannel(activity, nextCode, new VideoCallback2() {
                    private int channelIndex = 0;
                    private boolean completed = false;

                    @Override
                    public void onAdvertEvent(int callbackType, final String advertCode) {
                        Logger.debug("Yodo1AdvertHelper, showVideoAd callback, event = " + callbackType + ", advertCode = " + advertCode);
                        switch (callbackType) {
                            case 0: // 关闭
                                Logger.debug("Video  ad  close ");
                                // The delayed decision is also why the Finish or Close broadcast
                                // and analytics arrive about half a second after the adapter
                                // reports the close.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (completed) {
                                            callback.onVideoClosed(true);
                                            sendAdvertBroadcast(activity, "Finish", advertCode);
                                            Logger.debug("Yodo1AdvertHelper video  统计  finish ");
                                            Logger.info("Yodo1AdvertHelper, " + advertCode + "   广告播放完成");
                                            AnalyticsLifecycle.onEvent("VideoAdShowResultChannel",advertCode,"finish");
                                        } else {
                                            callback.onVideoClosed(false);
                                            sendAdvertBroadcast(activity, "Close", advertCode);
                                            Logger.debug("Yodo1AdvertHelper video  统计  close ");
                                            Logger.info("Yodo1AdvertHelper, " + advertCode + "   广告关闭  播放未完成");
                                            AnalyticsLifecycle.onEvent("VideoAdShowResultChannel",advertCode,"close");
                                        }
                                    }
                                }, 500);
                                break;
                            case 2: // 点击
                                sendAdvertBroadcast(activity, "Click", advertCode);
                                AnalyticsLifecycle.onEvent("VideoAdShowResultChannel",advertCode,"click");
                                callback.onVideoClicked();
                                break;
                            // Event 4 means displayed for videos too; unlike interstitials, it
                            // sets no timestamp because videos have no minimum interval.
                            case 4: // 展示
                                AnalyticsLifecycle.onEvent("VideoAdShow",advertCode,"success");
                                sendAdvertBroadcast(activity, "DisPlay", advertCode);
                                callback.onVideoShow();
                                Logger.info("Yodo1AdvertHelper, showVideoAd " + advertCode + "   视频广告展示成功");
                                break;
                            case 5: // 播放完成
                                completed = true;
                                Logger.debug("Video  ad  finish ");
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onAdvertError(int resultCode, String resultMsg, String advertCode) {
                        sendAdvertBroadcast(activity, "ShowFailed", advertCode);
                        AnalyticsLifecycle.onEvent("VideoAdShowResultChannel",advertCode,"fail");
                        // Same fallback walk as interstitials: with [a,b], a failing moves to b,
                        // and b failing reports LOADED_FAILED to the caller.
                        if (channelIndex < videoPlaylist.size() - 1) {
                            channelIndex++;
                            String nextCode = videoPlaylist.get(channelIndex);
                            Logger.debug("Yodo1AdvertHelper, nextCode : " + nextCode );
                            showVideoAdByChannel(activity, nextCode, this);
                        } else {
                            Logger.info("Yodo1AdvertHelper, 视频广告展示失败 ...");
                            if (callback != null)
                                callback.onVideoShowFailed(AdErrorCode.ADVERT_ERROR_LOADED_FAILED);
                        }
                    }
                });
        return true;
    }

    /**
     * 展示指定ID的视频广告
     *
     * @param activity    媒体Activity对象
     * @param advertCode 指定需要展示的视频广告ID
     * @param listener    展示接口回调的监听函数
     */
    private void showVideoAdByChannel(final Activity activity, final String advertCode,final VideoCallback2 listener) {
        Logger.debug("Yodo1AdvertHelper, showVideoAdByChannel call ...");
        final VideoAdvert advert  = (VideoAdvert)AdvertAdapterFactory.getInstance().getAdapters(AdvertAdapterFactory.AdvertType.Video).get(advertCode);
        if (advert != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Logger.debug("Yodo1AdvertHelper, showVideoAdByChannel showVideoAdvert ： " + advertCode);
                    advert.showVideoAdvert(activity, new VideoCallback2() {
                        @Override
                        public void onAdvertEvent(int callbackType, String advertCode) {
                            Logger.debug("Yodo1AdvertHelper, showVideoAdByChannel callback, event = " + callbackType + ", advertCode = " + advertCode);
                            listener.onAdvertEvent(callbackType, advertCode);
                            if (callbackType == 5) { // 播放完成
                                recordShowEnd(AdvertAdapterFactory.AdvertType.Video, advertCode);
                            } else if (callbackType == 0) { // 关闭后预加载
                                reloadVideoAdvert(advert, activity, advertCode);
                            }
                        }

                        @Override
                        public void onAdvertError(int resultCode, String resultMsg, String advertCode) {
                            Logger.info("Yodo1AdvertHelper, " + advertCode + "的视频广告展示失败, 错误原因可能为: " + resultMsg + ", errorCode = " + resultCode);
                            listener.onAdvertError(resultCode, resultMsg, advertCode);
                            reloadVideoAdvert(advert, activity, advertCode);
                        }
                    });
                }
            });
        }  else {
            Logger.info("Yodo1AdvertHelper, error, advertCode为" + advertCode + "的广告没有引入");
            listener.onAdvertError(11, "advertPlugin is null", advertCode);
        }
    }

    /**
     * 预加载指定的视频广告
     *
     * @param advert 视频广告对象
     * @param activity 媒体Activity对象
     * @param advertCode 指定广告ID
     */
    public void reloadVideoAdvert(final VideoAdvert advert, final Activity activity, final String advertCode) {
        AnalyticsLifecycle.onEvent("VideoAdReloadChannel",advertCode,"");
        Logger.debug("Yodo1AdvertHelper, reloadVideoAdvert ： " + advertCode);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                advert.reloadVideoAdvert(activity, new ReloadCallback() {
                    @Override
                    public void onReloadStart(int event, String advertCode) {
                        Logger.debug("Yodo1AdvertHelper, reloadVideoAdvert 开始预加载, callback, eventCode = " + event + ", advertCode = " + advertCode);
                    }
                    @Override
                    public void onReloadResult(int resultCode, String advertCode) {
                        switch (resultCode) {
                            case 1: // 预加载完毕
                                AnalyticsLifecycle.onEvent("VideoAdReloadResultChannel",advertCode,"success");
                                Logger.debug("Yodo1AdvertHelper, reloadVideoAdvert 预加载完毕, callback, resultCode = " + resultCode + ", advertCode = " + advertCode);
                                break;
                            case 2: // 预加载失败
                                AnalyticsLifecycle.onEvent("VideoAdReloadResultChannel",advertCode,"fail");
                                Logger.debug("Yodo1AdvertHelper, reloadVideoAdvert 预加载失败, callback, resultCode = " + resultCode + ", advertCode = " + advertCode);
                                break;
                        }
                    }
                });
            }
        });
    }



    /**
     * 判断是否有视频广告缓存
     *
     * @param activity 媒体Activity对象
     * @return true代表视频存在且已加载完毕，false代表没有加载的视频
     */
    public boolean isVideoAdLoaded(Activity activity) {
        Logger.debug("Yodo1AdvertHelper, videoAdIsLoaded call ...");
        if (!isNetworkAvailable(activity)) {
            Logger.info("Yodo1AdvertHelper, 当前网络不可用");
            return false;
        }
        if (!AdvertGate.isVideoAdEnabled()) {
            return false;
        }
        if(videoPlaylist == null || videoPlaylist.size() <=0) {
            Logger.info("Yodo1AdvertHelper,广告列表为空");
            return false;
        }
        boolean flag = false;
        for (int i = 0; i < videoPlaylist.size(); i++) {
            String advertCode = videoPlaylist.get(i);
            Logger.debug("Yodo1AdvertHelper, adverts_video advertCode :  " + advertCode);

            VideoAdvert advert = (VideoAdvert) AdvertAdapterFactory.getInstance().getAdapters(AdvertAdapterFactory.AdvertType.Video).get(advertCode);

            if (advert != null) {
                if (advert.videoAdvertIsLoaded(activity)) {
                    Logger.debug("Yodo1AdvertHelper, Video 预加载完成 " + advertCode);
                    Logger.info("Yodo1AdvertHelper, " + advertCode + "   广告已缓存");
                    flag = true;
                } else {
                    Logger.info("Yodo1AdvertHelper, " +  advertCode + "   尚未缓存完成");
                    Logger.debug("Yodo1AdvertHelper, Video 预加载失败 " + advertCode);
                    reloadVideoAdvert(advert, activity, advertCode);
                }
            }
        }
        return flag;
    }

    /**
     * 设置Banner广告位置
     *
     * @param activity 媒体Activity对象
     * @param gravity  对齐方式
     */
    public void setBannerAlign(final Activity activity, final int gravity) {
        if (AdvertAdapterFactory.getInstance().getAdapters(AdvertAdapterFactory.AdvertType.Banner) == null || AdvertAdapterFactory.getInstance().getAdapters(AdvertAdapterFactory.AdvertType.Banner).size() == 0) {
            Logger.info("Yodo1AdvertHelper,  播放中断， 在线参数未配置");
            return;
        }
        Logger.debug("Yodo1AdvertHelper, SetBannerAlign call ...");
        for (int i = 0; i < bannerPlaylist.size(); i++) {
            final String advertCode = bannerPlaylist.get(i);
            final BannerAdvert advert = (BannerAdvert) AdvertAdapterFactory.getInstance().getAdapters(AdvertAdapterFactory.AdvertType.Banner).get(advertCode);
            if (advert != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        advert.setBannerAlign(activity, gravity);
                    }
                });
            } else {
                Logger.debug("Yodo1AdvertHelper, error, advertCode为" + advertCode + "的广告没有引入");
            }
        }
    }

    /**
     * 按播放列表顺序轮播Banner广告
     *
     * @param activity 媒体Activity对象
     * @param callback 展示接口回调的监听函数
     */
    public void showBannerAd(final Activity activity, final BannerCallback callback) {
        Logger.debug("Yodo1AdvertHelper, showBannerAd call ...");
        hideBannerAd(activity);
        AnalyticsLifecycle.onEvent("BannerAdShow","","");
        bannerHidden = false;
        // Cancels rotations left over from an earlier showBannerAd, because close and suspend only
        // set bannerHidden and leave their posts queued.
        bannerHandler.removeCallbacksAndMessages(null);
        if (AdvertAdapterFactory.getInstance().getAdapters(AdvertAdapterFactory.AdvertType.Banner) == null || AdvertAdapterFactory.getInstance().getAdapters(AdvertAdapterFactory.AdvertType.Banner).size() == 0) {
            Logger.info("Yodo1AdvertHelper, 播放中断， 在线参数未配置");
            callback.onBannerShowFailed(AdErrorCode.ADVERT_ERROR_NO_SUPPORT);
            return;
        }
        if (!AdvertGate.isBannerAdEnabled()) {
            Logger.debug("Yodo1AdvertHelper, 播放中断， 在线参数开关关闭");
            callback.onBannerShowFailed(AdErrorCode.ADVERT_ERROR_SWITCHCLOSE);
            return;
        }
        final long cycle = AdvertGate.getBannerInterval();
        if(bannerPlaylist == null || bannerPlaylist.size() <= 0) {
            callback.onBannerShowFailed(AdErrorCode.ADVERT_ERROR_NO_ADLIST);
            return;
        }
        Logger.debug("Yodo1AdvertHelper, playlist_banner = " + bannerPlaylist.toString());
        // The wrapper in showBannerAdByChannel renumbers events: here 5 means the banner was
        // shown, and 4 is the timer signal posted cycle milliseconds later to move to the next
        // code.
        showBannerAdByChannel(activity, bannerPlaylist.get(0), cycle, new BannerListener() {
            private int channelIndex = 0;
            private long lastShownTime = 0;
            private boolean hasPlayed = false;
            @Override
            public void onAdvertEvent(int callbackType, String advertCode) {
                Logger.debug("Yodo1AdvertHelper, ShowBanner , eventCode = " + callbackType + ", advertCode = " + advertCode);
                switch (callbackType) {
                    case 0: // 关闭
                        callback.onBannerClosed();
                        hideBannerAd(activity);
                        sendAdvertBroadcast(activity, "Close", advertCode);
                        break;
                    case 2: // 点击
                        AnalyticsLifecycle.onEvent("BannerAdClickChannel",advertCode,"");
                        callback.onBannerClicked();
                        sendAdvertBroadcast(activity, "Click", advertCode);
                        break;
                    case 5: // 展示
                        AnalyticsLifecycle.onEvent("BannerAdShow",advertCode,"success");
                        AnalyticsLifecycle.onEvent("BannerAdShowChannel",advertCode,"success");
                        lastShownTime = System.currentTimeMillis();
                        Logger.debug("Yodo1AdvertHelper，Time1 == " + lastShownTime + "   " + advertCode);
                        callback.onBannerShow();
                        Logger.info("Yodo1AdvertHelper, showBannerAd " + advertCode + "   Banner广告展示成功");
                        sendAdvertBroadcast(activity, "DisPlay", advertCode);
                        break;
                    case 4: // 切换时间到, 播放下一个
                        // Rotation stops when the banner has been closed or suspended since the
                        // timer was posted, or when every code has reached its max play count and
                        // sortAdvertList has emptied the playlist.
                        if (bannerHidden || bannerPlaylist.isEmpty()) {
                            Logger.debug("Yodo1AdvertHelper,Banner 广告隐藏、关闭或已达最大播放次数  中止循环");
                            return;
                        }
                        hasPlayed = true;
                        Logger.debug("Yodo1AdvertHelper，Time2 == " + System.currentTimeMillis() + "   " + advertCode);
                        Logger.debug("Yodo1AdvertHelper，Time3 == " + (System.currentTimeMillis() - lastShownTime)   + "   " + advertCode);
                        Logger.debug("Yodo1AdvertHelper，正常播放  advertCode == " + advertCode);
                        String nextCode;
                        // Example with [a,b,c]: at index 0 the next code is b, at index 1 it is c,
                        // and at index 2 it wraps to 0 and shows a again. The current banner is
                        // hidden before the next one is shown.
                        if (channelIndex < bannerPlaylist.size() - 1) {
                            channelIndex++;
                            nextCode = bannerPlaylist.get(channelIndex);
                            Logger.debug("Yodo1AdvertHelper,正常播放,播放下一顺位的广告  nextCode == " + nextCode);
                        } else {
                            channelIndex = 0;
                            nextCode = bannerPlaylist.get(channelIndex);
                            Logger.debug("Yodo1AdvertHelper,正常播放, 全部播放完毕, 重新开始播 nextCode == " + nextCode);
                        }
                        hideBannerAd(activity);
                        showBannerAdByChannel(activity, nextCode, cycle, this);
                        break;
                }
            }

            @Override
            public void onAdvertError(int resultCode, String resultMsg, String advertCode) {
                sendAdvertBroadcast(activity, "ShowFailed", advertCode);
                AnalyticsLifecycle.onEvent("BannerAdShowChannel",advertCode,"fail");
                if (channelIndex < bannerPlaylist.size() - 1) {
                    channelIndex++;
                    String nextCode = bannerPlaylist.get(channelIndex);
                    Logger.debug("Yodo1AdvertHelper, 播放异常  nextCode == " + nextCode);
                    showBannerAdByChannel(activity, nextCode, cycle, this);
                } else {
                    Logger.info("Yodo1AdvertHelper, 播放异常  banner展示失败 ...");
                    if (hasPlayed) {
                        hasPlayed = false;
                        channelIndex = 0;
                        String nextCode =   bannerPlaylist.get(channelIndex);
                        hideBannerAd(activity);
                        Logger.debug("Yodo1AdvertHelper, 播放异常  重头开始播 ");
                        showBannerAdByChannel(activity, nextCode, cycle, this);
                    } else {
                        callback.onBannerShowFailed(AdErrorCode.ADVERT_ERROR_LOADED_FAILED);
                    }
                }
            }
        });
    }

    /**
     * 展示指定ID的Banner广告
     *
     * @param activity    媒体Activity对象
     * @param advertCode 指定需要展示的Banner广告ID
     * @param listener    展示接口回调的监听函数
     */
    private void showBannerAdByChannel(final Activity activity, final String advertCode, final long cycle, final BannerListener listener) {
        Logger.debug("Yodo1AdvertHelper, showBannerAdByChannel call ..." + advertCode);
        if (TextUtils.isEmpty(advertCode)) {
            Logger.info("Yodo1AdvertHelper, show error, 传入的advertCode为空");
            listener.onAdvertError(0, "advertCode为空", "");
            return;
        }
        AnalyticsLifecycle.onEvent("BannerAdShowChannel",advertCode,"");
        // Banners are shown only when already loaded, so a code whose ad is not ready is skipped
        // right away and the rotation moves on to the next code.
        if (!isBannerLoaded(advertCode)) {
            Logger.info("Yodo1AdvertHelper, " + advertCode +  "的Banner广告展示失败, 错误原因为预加载失败 ");
            listener.onAdvertError(0, "预加载失败", advertCode);
            return;
        }
        final BannerAdvert advert = (BannerAdvert) AdvertAdapterFactory.getInstance().getAdapters(AdvertAdapterFactory.AdvertType.Banner).get(advertCode);
        if (advert != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    advert.showBanner(activity, new BannerListener() {
                        @Override
                        public void onAdvertEvent(int callbackType, String advertCode) {
                            Logger.debug("Yodo1AdvertHelper, showBannerAdByChannel callback, eventCode = " + callbackType + ", advertCode = " + advertCode);
                            switch (callbackType) {
                                case 0:
                                    listener.onAdvertEvent(0, advertCode);
                                    break;
                                case 2:
                                    listener.onAdvertEvent(2, advertCode);
                                    break;
                                case 4: // 展示成功, 切换时间后通知播放下一个
                                    recordShowEnd(AdvertAdapterFactory.AdvertType.Banner, advertCode);
                                    listener.onAdvertEvent(5, advertCode);
                                    Logger.debug("Yodo1AdvertHelper, showBannerAdByChannel 切换时间 = " + cycle);
                                    // Posted on bannerHandler so that showBannerAd's
                                    // removeCallbacksAndMessages can cancel it. The cycle value is
                                    // used as the delay in milliseconds exactly as AdvertGate
                                    // returns it.
                                    bannerHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            listener.onAdvertEvent(4, advertCode);
                                        }
                                    }, cycle);
                                    break;
                            }
                        }

                        @Override
                        public void onAdvertError(int resultCode, String resultMsg, String advertCode) {
                            Logger.info("Yodo1AdvertHelper, " + advertCode + "的Banner广告展示失败, 错误原因可能为: " + resultMsg + ", errorCode = " + resultCode);
                            listener.onAdvertError(0, resultMsg, advertCode);
                        }
                    });
                }
            });
        } else {
            Logger.info("Yodo1AdvertHelper, error, advertCode为" + advertCode + "的广告没有引入");
            listener.onAdvertError(0, "广告没有引入", advertCode);
        }
    }

    /**
     * 判断指定的Banner广告是否已加载
     *
     * @param advertCode 指定广告ID
     * @return true代表该Banner已引入且已加载
     */
    public boolean isBannerLoaded(String advertCode) {
        BannerAdvert advert = (BannerAdvert) AdvertAdapterFactory.getInstance().getAdapters(AdvertAdapterFactory.AdvertType.Banner).get(advertCode);
        return advert != null && advert.hasLoadBanner();
    }

    /**
     * Set true by closeBannerAd and suspendBannerAd and false by showBannerAd; only the rotation
     * step reads it, which lets a pending rotation post expire without effect.
     */
    private boolean bannerHidden = false;
    /**
     * Bound to the main looper, so rotation posts run on the main thread no matter which thread
     * started the banner.
     */
    private final Handler bannerHandler = new Handler(Looper.getMainLooper());
    /**
     * 关闭Banner广告
     *
     * @param activity 媒体Activity对象
     */
    public void closeBannerAd(final Activity activity) {
        bannerHidden = true;
        removeBannerAd(activity);
    }

    /**
     * 暂停Banner广告
     *
     * @param activity 媒体Activity对象
     */
    public void suspendBannerAd(final Activity activity) {
        bannerHidden = true;
        hideBannerAd(activity);
    }

    /**
     * 移除Banner广告
     *
     * @param activity 媒体Activity对象
     */
    public void removeBannerAd(final Activity activity) {
        Logger.debug("Yodo1AdvertHelper, removeBannerAd call ...");
        if (AdvertAdapterFactory.getInstance().getAdapters(AdvertAdapterFactory.AdvertType.Banner) == null || AdvertAdapterFactory.getInstance().getAdapters(AdvertAdapterFactory.AdvertType.Banner).size() == 0) {
            Logger.info("Yodo1AdvertHelper, 播放异常, banner广告插件引入列表为空, 请检查项目引用");
            return;
        }
        for (int i = 0; i < bannerPlaylist.size(); i++) {
            String advertCode = bannerPlaylist.get(i);
            final BannerAdvert advert = (BannerAdvert) AdvertAdapterFactory.getInstance().getAdapters(AdvertAdapterFactory.AdvertType.Banner).get(advertCode);
            if (advert != null) {
                advert.removeBanner(activity);
            }
        }
    }

    /**
     * 隐藏Banner广告
     *
     * @param activity 媒体Activity对象
     */
    public void hideBannerAd(final Activity activity) {
        Logger.debug("Yodo1AdvertHelper, HideBanner call ...");
        if (AdvertAdapterFactory.getInstance().getAdapters(AdvertAdapterFactory.AdvertType.Banner) == null || AdvertAdapterFactory.getInstance().getAdapters(AdvertAdapterFactory.AdvertType.Banner).size() == 0) {
            Logger.info("Yodo1AdvertHelper, 播放异常, banner广告插件引入列表为空, 请检查项目引用");
            return;
        }
        for (int i = 0; i < bannerPlaylist.size(); i++) {
            String advertCode = bannerPlaylist.get(i);
            final BannerAdvert advert = (BannerAdvert) AdvertAdapterFactory.getInstance().getAdapters(AdvertAdapterFactory.AdvertType.Banner).get(advertCode);
            if (advert != null) {
                advert.hideBanner(activity);
            }
        }
    }

    /**
     * 一条广告播放完成的统计和排序列表调整
     *
     * @param advertCode 当前结束展示的广告ID
     */
    private void recordShowEnd(AdvertAdapterFactory.AdvertType type, String advertCode) {
        Logger.debug("Yodo1AdvertHelper, showEnd call ...");
        advertCode = advertCode.toLowerCase();
        if (type == AdvertAdapterFactory.AdvertType.Interstitial) {
            interstitialPlayCount++;
            Logger.debug("Yodo1AdvertHelper, Interstitial总共播放了" + interstitialPlayCount + "次");
            for (int i = 0; i < interstitialList.size(); i++) {
                if (!TextUtils.isEmpty(interstitialList.get(i).advertCode) && interstitialList.get(i).advertCode.equals(advertCode)) {
                    interstitialList.get(i).playedCount++;
                    Logger.debug("Yodo1AdvertHelper, 当前" + advertCode + "播放了" + interstitialList.get(i).playedCount + "次");
                }
            }
            sortAdvertList(interstitialList, interstitialPlaylist, interstitialPlayCount);
        } else if (type == AdvertAdapterFactory.AdvertType.Video) {
            videoPlayCount++;
            Logger.debug("Yodo1AdvertHelper, Video总共播放了" + videoPlayCount + "次");
            for (int i = 0; i < videoList.size(); i++) {
                if (!TextUtils.isEmpty(videoList.get(i).advertCode) && videoList.get(i).advertCode.equals(advertCode)) {
                    videoList.get(i).playedCount++;
                    Logger.debug("Yodo1AdvertHelper, 当前" + advertCode + "播放了" + videoList.get(i).playedCount + "次");
                }
            }
            sortAdvertList(videoList, videoPlaylist, videoPlayCount);
        } else if (type == AdvertAdapterFactory.AdvertType.Banner) {

            bannerPlayCount++;
            Logger.debug("Yodo1AdvertHelper, Banner总共播放了" + bannerPlayCount + "次");
            for (int i = 0; i < bannerList.size(); i++) {
                // Unlike the interstitial and video branches, this one does not skip items with an
                // empty code before comparing.
                if (bannerList.get(i).advertCode.equals(advertCode)) {
                    bannerList.get(i).playedCount++;
                    Logger.debug("Yodo1AdvertHelper, 当前" + advertCode + "播放了" + bannerList.get(i).playedCount + "次");
                }
            }
            sortAdvertList(bannerList, bannerPlaylist, bannerPlayCount);
        }
    }


    /**
     * 根据广告播放情况, 调整播放列表中广告的顺序
     *
     * @param list             播放列表
     * @param playedCountAll 总共播放的次数
     */
    private void sortAdvertList(ArrayList<AdvertItem> list, ArrayList<String> subPlayList, int playedCountAll) {
        Logger.debug("Yodo1AdvertHelper, sortAdvert call ...");
        //广告放入播放集合
        if (subPlayList != null) {
            // The fields passed in are never null, so this branch runs. Clearing the live list is
            // what lets the show listeners see the new order.
            subPlayList.clear();
        } else {
            subPlayList = new ArrayList<String>();
        }
        List<String> overLimitList = new ArrayList<String>();
        List<AdvertItem> sortQueue = new ArrayList<AdvertItem>();

        for (int i = 0; i < list.size(); i++) {
            AdvertItem bean = list.get(i);
            Logger.debug("Yodo1AdvertHelper, " + bean.advertCode + "   播放次数为 : " + bean.playedCount);
            Logger.debug("Yodo1AdvertHelper, " + bean.advertCode + "   最大播放次数为 : " + bean.maxPlayCount);
            // maxPlayCount -1 means unlimited. Example: max 3 and played 3 leaves the code out of
            // the playlist until the lists are rebuilt.
            if (bean.maxPlayCount != -1 && bean.playedCount >= bean.maxPlayCount) {
                overLimitList.add(bean.advertCode);
                Logger.debug("Yodo1AdvertHelper, " + bean.advertCode + " 已播放至最大播放次数  播放次数为 : " + bean.maxPlayCount);
                continue;
            }

            // A ratio of 0 in the config, which gives percentage 0, places the code at the front
            // without any share comparison.
            if (bean.percentage == 0) {
                subPlayList.add(bean.advertCode);
                Logger.debug("Yodo1AdvertHelper, " + bean.advertCode + " 放入对首 ");
            } else {
                Logger.debug("Yodo1AdvertHelper, " + bean.advertCode + " 需进入排序队列 ");
                sortQueue.add(bean);
            }
        }

        List<String> sortList = new ArrayList<String>();
        for (int i = 0; i < sortQueue.size(); i++) {
            AdvertItem bean = sortQueue.get(i);
            // Example: a has target 0.75 and b has target 0.25, and after one play of a the total
            // is 1. a's share is 1.0 and not below 0.75, so it goes to the back; b's share is 0
            // and below 0.25, so it goes to the front, giving [b,a].
            float percentage_played = (float) (bean.playedCount) / playedCountAll;
            Logger.debug("Yodo1AdvertHelper, " + bean.advertCode + " percentage_played : " + percentage_played);
            Logger.debug("Yodo1AdvertHelper, " + bean.advertCode + " bean.percentage : " + bean.percentage);
            // Items with percentage -1 (no ratio) can never satisfy this comparison, because a
            // played share is never negative, so they always end up in the trailing group.
            if (percentage_played < bean.percentage) {
                subPlayList.add(bean.advertCode);
            } else {
                sortList.add(bean.advertCode);
            }
        }

        //相对播放比例大的加到播放集合末位
        if (sortList.size() > 0) {
            subPlayList.addAll(sortList);
        }
        if (overLimitList.size() > 0) {
              Logger.debug("Yodo1AdvertHelper,  超过最大播放次数的广告列表 : " + overLimitList.toString());
        }

        Logger.debug("Yodo1AdvertHelper,  排序后 playList : " + subPlayList.toString());
    }

    /**
     * 初始化插屏、视频和Banner广告播放列表
     *
     * @param type 广告类型
     */
    private void initAdvertList(AdPlatform type) {
        Logger.debug("Yodo1AdvertHelper, initAdvertList call ...");
        if (type == AdPlatform.Platform_InterstitialAd && !AdvertGate.isInterstitialAdEnabled()) {
            Logger.debug("Yodo1AdvertHelper 插屏广告开关关闭  不再初始化");
            return;
        } else if (type == AdPlatform.Platform_VideoAd && !AdvertGate.isVideoAdEnabled()) {
            Logger.debug("Yodo1AdvertHelper 视屏广告开关关闭  不再初始化");
            return;
        } else if (type == AdPlatform.Platform_BannerAd && !AdvertGate.isBannerAdEnabled()) {
            Logger.debug("Yodo1AdvertHelper Banner开关关闭  不再初始化");
            return;
        }
        // The returned list is used without a null check, so AdConfigReader is expected to return
        // a list, possibly empty, for each type.
        List<AdControl> adControls = AdConfigReader.getAdControls(type);
        int order;
        float ratio;
        float ratioTotal = 0;
        ArrayList<AdvertItem> sourceList;
        ArrayList<String> playList;
        // The switch binds the shared field lists to the locals, so the adds below fill the
        // helper's own lists.
        switch (type) {
            case Platform_InterstitialAd: {
                sourceList = interstitialList;
                playList = interstitialPlaylist;
            }
            break;
            case Platform_VideoAd: {
                sourceList = videoList;
                playList = videoPlaylist;
            }
            break;
            case Platform_BannerAd: {
                sourceList = bannerList;
                playList = bannerPlaylist;
            }
            break;
            default:
                Logger.info("Yodo1AdvertHelper, 初始化播放列表异常， 传入的AdvertType不正确, advertType=" + type);
                return;
        }

        // The first pass sums every ratio that is neither empty nor "-1", so each item's share can
        // be taken against the total. Example: ratios "2", "-1", "" and "6" give a total of 8.
        for (int i = 0; i < adControls.size(); i++) {
            String ratio_str = adControls.get(i).getRatio();
            if (!TextUtils.isEmpty(ratio_str) && !ratio_str.equals("-1")) {
                // A ratio that is not numeric makes Float.valueOf throw NumberFormatException,
                // which leaves this method and stops the remaining lists from being built.
                ratio = Float.valueOf(ratio_str);
                ratioTotal += ratio;
            }
        }
        for (int i = 0; i < adControls.size(); i++) {
            AdvertItem bean = new AdvertItem();
            bean.advertCode = adControls.get(i).getAdvertCode();
            order = i + 1;
            bean.order = order;
            // An empty maxShowTimes becomes -1, meaning unlimited; otherwise it is parsed as an
            // integer.
            bean.maxPlayCount = TextUtils.isEmpty(adControls.get(i).getMaxShowTimes()) ? -1 : Integer.valueOf(adControls.get(i).getMaxShowTimes());
            int ratio_need = TextUtils.isEmpty(adControls.get(i).getRatio()) || Float.valueOf(adControls.get(i).getRatio()) == -1 ? -1 : 1; //ratio等于-1，不需要播放比例

            if (ratio_need != -1) {
                ratio = Float.valueOf(adControls.get(i).getRatio());
                // Continuing the example, "2" becomes 2/8 = 0.25 and "6" becomes 0.75, while "-1"
                // and "" both become -1.
                bean.percentage = ratio / ratioTotal;
                Logger.debug("Yodo1AdvertHelper,  ratio : " + ratio + "   total :" + ratioTotal);
            } else {
                bean.percentage = -1;
            }
            Logger.debug("Yodo1AdvertHelper,  bean : " + bean.advertCode + "   " + bean.percentage);
            sourceList.add(bean);
            // Reads back item i, which is the one just added only because sourceList started
            // empty.
            playList.add(sourceList.get(i).advertCode);
            Logger.debug("Yodo1AdvertHelper, 初始化" + type + "的播放列表, 序列" + order + ":" + playList.get(i));
        }
        Logger.warn("Yodo1AdvertHelper, 初始化" + type + "播放列表：" + playList.toString());
    }

    /**
     * 检测网络是否可以访问
     *
     * @param context 媒体Activity对象
     * @return ture网络可用，false网络不可用
     */
    public boolean isNetworkAvailable(Context context) {
        if (context != null) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            if (info != null) {
                return info.isAvailable();
            }
        }
        return false;
    }

    /**
     * Sends an implicit broadcast whose extras are "event" (Close, Click, DisPlay, ShowFailed or
     * Finish, as used in this class) and "advertCode", so other components can follow ad activity.
     */
    private void sendAdvertBroadcast(Context context, String event, String advertCode) {
        Intent intent = new Intent();
        intent.setAction("com.drateno.advert.broadcast");
        intent.putExtra("event", event);
        intent.putExtra("advertCode", advertCode);
        context.sendBroadcast(intent);
    }

    /**
     * 广告实体类，用于记录已播规则、播放次数信息
     */
    public class AdvertItem {
        /**
         * Taken unchanged from AdControl.getAdvertCode; it must equal the lowercased event code
         * for recordShowEnd to count a play.
         */
        public String advertCode; // 每个广告渠道的字符串唯一标志
        /**
         * 1-based position in the config control list.
         */
        public int order; // 广告顺序
        /**
         * -1 means unlimited; otherwise the code leaves the playlist once playedCount reaches this
         * value.
         */
        public int maxPlayCount; //最大播放次数
        /**
         * Target share of plays, equal to the item's ratio divided by the sum of ratios; -1 means
         * no target and 0 means always placed first.
         */
        public float percentage; //configKey相应的渠道播放次数占该configKey总播放次数的比例
        /**
         * Incremented by recordShowEnd and never reset, even when initAdverts zeroes the type
         * totals.
         */
        public int playedCount = 0; //广告已播放的次数
    }



}
