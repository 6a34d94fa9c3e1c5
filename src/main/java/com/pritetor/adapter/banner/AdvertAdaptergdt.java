/*
 * Wraps a GDT BannerView as a BannerAdvert. onCreate reads the app and banner IDs into the static
 * GdtAdIds fields and, when both are present, builds and loads one banner view whose listener sets
 * isLoaded. showBanner attaches that view at the current alignment only once isLoaded is true,
 * hideBanner just detaches it, and removeBanner destroys it. The view is only built from onCreate,
 * so after removeBanner no banner can be shown until onCreate runs again. GdtAdIds.appId is also
 * written by the GDT interstitial adapter's onCreate, so whichever onCreate runs last sets it.
 */
package com.pritetor.adapter.banner;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.comm.util.AdError;
import com.drateno.advert.config.AdConfigReader;
import com.drateno.advert.layout.AdvertViewHelper;
import com.drateno.advert.layout.BannerAdvert;
import com.drateno.advert.layout.BannerListener;
import com.drateno.config.OnlineConfig;
import com.drateno.log.Logger;
import com.pritetor.sdk.gdt.GdtAdIds;
import com.pritetor.gdt.GdtSdkManager;

public class AdvertAdaptergdt extends BannerAdvert {

    private BannerListener callback;//Banner回调
    private BannerView bannerView;//广告view
    /**
     * Gravity value handed to AdvertViewHelper.addViewWithGravity; it stays 34 until
     * setBannerAlign replaces it, and a change only applies on the next showBanner.
     */
    private int align = 34;//广告位置
    /**
     * Refresh interval passed to BannerView.setRefresh; the 15 here is overwritten in onCreate
     * before the view is built.
     */
    private int refreshTime = 15;
    /**
     * Written by the banner listener: true after onADReceiv, false after onNoAD; removeBanner also
     * clears it.
     */
    private boolean isLoaded = false;

    @Override
    public void validateAdsAdapter(Activity activity) {
        GdtSdkManager.getInstance().registerActivities(activity);
    }

    @Override
    public void onCreate(Activity activity) {
        //初始化ID
        GdtAdIds.bannerId = AdConfigReader.getConfigValue(AdConfigReader.AdPlatform.Platform_BannerAd, "gdt", "ad_gdt_banner_id");
        GdtAdIds.appId = AdConfigReader.getConfigValue(AdConfigReader.AdPlatform.Platform_BannerAd, "gdt", "ad_gdt_app_id");

        String configRefreshTime = OnlineConfig.getInstance().getConfigValue("Platform_AdsRefreshInterval", "15");
        // A value that is not a plain integer makes Integer.valueOf throw NumberFormatException
        // here, before the ID check and before any view exists.
        refreshTime = Integer.valueOf(configRefreshTime);

        // With either ID empty no view is created, so isLoaded stays false and any showBanner
        // reports an error.
        if (TextUtils.isEmpty(GdtAdIds.appId) || TextUtils.isEmpty(GdtAdIds.bannerId)) {
            Logger.info("Gdt  SDKKey  is null");
            return;
        }
        initBanner(activity);
    }

    @Override
    public void showBanner(final Activity activity, BannerListener callback) {
        this.callback = callback;

        // Checked again because showBanner can be called even when onCreate skipped initBanner;
        // the callback then gets code 0 with "SDK_KEY null".
        if (TextUtils.isEmpty(GdtAdIds.appId) || TextUtils.isEmpty(GdtAdIds.bannerId)) {
            Logger.warn("Gdt  SDKKey  is null");
            callback.onAdvertError(0, "SDK_KEY null", getAdvertCode());
            return;
        }
        // isLoaded is false both before the first ad arrives and after onNoAD, so showing too
        // early reports "onAdFailedToLoad" instead of adding an empty view.
        if (isLoaded) {
            Logger.debug("Gdt showBanner ");
            AdvertViewHelper.addViewWithGravity(activity, bannerView, align);
            // Same event code 4 that the interstitial adapters send when their ad is displayed.
            callback.onAdvertEvent(4, getAdvertCode());
        } else {
            callback.onAdvertError(0, "onAdFailedToLoad", getAdvertCode());
        }
    }

    @Override
    public void removeBanner(Activity activity) {
        // Clearing isLoaded together with nulling the view keeps showBanner from passing a null
        // view to addViewWithGravity.
        isLoaded = false;
        if (bannerView != null) {
            AdvertViewHelper.removeFromParent(activity, bannerView);
            bannerView.destroy();
            bannerView = null;
        }
    }

    @Override
    public void hideBanner(Activity activity) {
        Logger.debug("Gdt hideBanner ");
        // Only detaches; the view, its refresh and isLoaded are kept, so a later showBanner
        // re-adds the same view.
        if (bannerView != null) {
            AdvertViewHelper.removeFromParent(activity, bannerView);
        }
    }


    @Override
    public void setBannerAlign(Activity activity, int align) {
        this.align = align;
        Logger.debug("Gdt setBannerAlign");
    }

    @Override
    public boolean hasLoadBanner() {
        return isLoaded;
    }


    private void initBanner(Activity activity) {
        // The guard makes repeated onCreate calls reuse the existing view rather than start a
        // second load.
        if (bannerView == null) {
            bannerView = new BannerView(activity, ADSize.BANNER, GdtAdIds.appId, GdtAdIds.bannerId);
            // Set before loadAD so the first request already uses the configured interval.
            bannerView.setRefresh(refreshTime);
            bannerView.setADListener(new AbstractBannerADListener() {

                @Override
                public void onNoAD(AdError adError) {
                    Logger.debug("Gdt onNoAD ");
                    isLoaded = false;
                }

                @Override
                public void onADReceiv() {
                    Logger.debug("Gdt onADReceiv ");
                    isLoaded = true;
                }
            });
            bannerView.loadAD();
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
    public void onDestroy(Activity activity) {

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
}
