/*
 * Shows a GDT native express ad as an interstitial inside a full-screen RelativeLayout that
 * onCreate adds over the activity's content view. onCreate must run first: it sets the IDs, the
 * container and the ad size that reloadInterstitialAdvert and showIntersititalAdvert rely on.
 * reloadInterstitialAdvert starts a fresh request for one ad; the shared adListener keeps the
 * returned view and sets isLoaded, and showIntersititalAdvert adds that view to the container and
 * renders it. Load results go to the reload callback, while render, exposure, click and close
 * events go to the playback callback stored by the latest show call.
 */
package com.pritetor.adapter.interstitial;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.drateno.advert.config.AdConfigReader;
import com.drateno.advert.interstitial.InterstitialAdvert;
import com.drateno.advert.interstitial.InterstitialListener;
import com.drateno.advert.interstitial.InterstitialReloadListener;
import com.drateno.log.Logger;
import com.pritetor.sdk.gdt.GdtAdIds;

import java.util.List;

public class AdvertAdaptergdt extends InterstitialAdvert {

    private NativeExpressAD nativeExpressAD;//广告请求对象
    private RelativeLayout container;//上下文content就是通过这个容器进行推广的加载
    /**
     * Replaced on every reload; receives onReloadResult with 1 when an ad arrives and 0 on onNoAD.
     */
    private InterstitialReloadListener callback;//预加载成功的回调
    /**
     * Replaced on every show call and used by the listener for render failure, exposure, click and
     * close.
     */
    private InterstitialListener intersititalCallback;//播放回调

    private boolean isLoaded = false;

    /**
     * Chosen once in onCreate from the orientation at that moment; a later rotation does not
     * change it.
     */
    private ADSize adSize;

    /**
     * Ad view from the most recent onADLoaded; it is destroyed when the next load replaces it.
     */
    private NativeExpressADView nativeExpressADView;

    @Override
    public void showIntersititalAdvert(Activity activity, InterstitialListener intersititalCallback
    ) {
        Logger.info("Advert, showIntersititalAdvert , Gdt");
        this.intersititalCallback = intersititalCallback;
        // Both are needed: the view outlives a show, but isLoaded is cleared after each attempt,
        // so each loaded ad is displayed at most once.
        if (nativeExpressADView != null && isLoaded) {
            nativeExpressADView.setAdSize(adSize);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            nativeExpressADView.setLayoutParams(params);
            // Added to the container rather than the content view so onADClosed can clear it with
            // removeAllViews.
            container.addView(nativeExpressADView);
            // render() runs after the view is attached; a failure is reported through
            // onRenderFail.
            nativeExpressADView.render();
        } else if (this.intersititalCallback != null) {
            intersititalCallback.onAdvertError(2, "未成功预加载", getAdvertCode());
        }
        // Cleared on both paths, so the next show needs another reload even when this one failed.
        isLoaded = false;
    }

    @Override
    public void reloadInterstitialAdvert(Activity activity, InterstitialReloadListener callback) {
        // Reset first so interstitialAdvertIsLoaded reports false while a request is pending or
        // when the IDs are missing.
        isLoaded = false;
        this.callback = callback;
        //判断是否具备加载广告的条件
        if (TextUtils.isEmpty(GdtAdIds.interstitialId) || TextUtils.isEmpty(GdtAdIds.appId)) {
            Logger.info("GDT appid或者插屏ID为空 ");
            // Returns without calling the reload callback, so with missing IDs the caller gets
            // neither a success nor a failure result.
            return;
        }
        // A new request object is built on each reload, all sharing adListener; adSize is only
        // assigned in onCreate, so onCreate has to run before the first reload.
        nativeExpressAD = new NativeExpressAD(activity, adSize, GdtAdIds.appId,
                GdtAdIds.interstitialId, adListener);
        VideoOption videoOption = new VideoOption.Builder()
                .setAutoPlayPolicy(0)
                .setAutoPlayMuted(true).build();
        nativeExpressAD.setVideoOption(videoOption);
        // Requests one ad, which is why onADLoaded keeps only the first list entry.
        nativeExpressAD.loadAD(1);
    }


    @Override
    public boolean interstitialAdvertIsLoaded(Activity activity) {
        return isLoaded;
    }


    @Override
    public void onCreate(Activity activity) {

        //初始化ID
        GdtAdIds.interstitialId = AdConfigReader.getConfigValue(AdConfigReader.AdPlatform.Platform_InterstitialAd, "gdt",
                "ad_gdt_interstitial_id");
        GdtAdIds.appId = AdConfigReader.getConfigValue(AdConfigReader.AdPlatform.Platform_InterstitialAd, "gdt", "ad_gdt_app_id");

        //动态创建Container中的控件
        final FrameLayout contentView = activity.findViewById(android.R.id.content);
        container = new RelativeLayout(activity);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        container.setLayoutParams(params);
        contentView.addView(container);
        // Portrait gets (-1, -2); any other orientation, including square or undefined, gets width
        // 340 with the same height value.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            Logger.info("Advert, showIntersititalAdvert , Gdt   竖屏广告");
            adSize = new ADSize(-1, -2);
        } else {
            Logger.info("Advert, showIntersititalAdvert , Gdt   横屏广告");
            adSize = new ADSize(340, -2);
        }
    }


    @Override
    public void onDestroy(Activity activity) {
        // Only the ad view is destroyed; the container stays attached to the content view.
        if (nativeExpressADView != null) {
            nativeExpressADView.destroy();
        }
    }


    @Override
    public String getAdvertCode() {
        return "gdt";
    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }


    @Override
    public void onStop(Activity activity) {

    }


    @Override
    public void onCreateApplication(Application application) {

    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    public void onRestart(Activity activity) {

    }

    public void onNewIntent(Activity activity, Intent intent) {

    }

    private NativeExpressAD.NativeExpressADListener adListener = new NativeExpressAD.NativeExpressADListener() {

        @Override
        public void onNoAD(AdError adError) {
            isLoaded = false;
            Logger.warn("Advert, Gdt Interstitial onNoAD ... ");
            if (callback != null) {
                callback.onReloadResult(0, getAdvertCode());
            }

        }

        @Override
        public void onADLoaded(List<NativeExpressADView> list) {
            if (callback != null) {
                callback.onReloadResult(1, getAdvertCode());
            }
            isLoaded = true;
            Logger.info("Advert, Gdt Interstitial onADReceive ... ");
            // The previous ad view, shown or not, is destroyed before the new one replaces it.
            if (nativeExpressADView != null) {
                nativeExpressADView.destroy();
            }

            // onADClosed hides the container, so it is made visible again here before the next ad
            // goes into it.
            if (container.getVisibility() != View.VISIBLE) {
                container.setVisibility(View.VISIBLE);
            }
            if (container.getChildCount() > 0) {
                container.removeAllViews();
            }
            // Only the first entry is kept, matching the single ad asked for by loadAD(1).
            nativeExpressADView = list.get(0);

        }

        @Override
        public void onRenderFail(NativeExpressADView nativeExpressADView) {
            // Render failure goes to the playback callback with code 0, not to the reload
            // callback.
            if (intersititalCallback != null) {
                intersititalCallback.onAdvertError(0, "onRenderFail", getAdvertCode());
            }
        }

        @Override
        public void onRenderSuccess(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onADExposure(NativeExpressADView nativeExpressADView) {
            Logger.info("Advert Gdt onADOpened ...");
            if (intersititalCallback != null) {
                intersititalCallback.onAdvertEvent(4, getAdvertCode());
            }
        }

        @Override
        public void onADClicked(NativeExpressADView nativeExpressADView) {
            if (intersititalCallback != null) {
                intersititalCallback.onAdvertEvent(2, getAdvertCode());
            }
        }

        @Override
        public void onADClosed(NativeExpressADView nativeExpressADView) {
            Logger.info("Advert Gdt onAdClose ...");
            // Removing the ad and hiding the container stops the full-screen layout from covering
            // the activity after close; onADLoaded makes it visible again.
            if (container != null && container.getChildCount() > 0) {
                container.removeAllViews();
                container.setVisibility(View.GONE);
            }
            if (intersititalCallback != null) {
                intersititalCallback.onAdvertEvent(0, getAdvertCode());
            }
        }


        @Override
        public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

        }
    };


}
