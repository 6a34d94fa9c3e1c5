/*
 * Shows ads through the advert SDK for a site name: showAd looks up the site's slot, picks the
 * banner, interstitial or rewarded video path by the slot's ad type, and each path turns SDK
 * callbacks into calls on the ad manager's listener with the site id. Clicks are also recorded
 * with ILogEvent along with the slot id. Loading, pausing, destroying and container registration
 * do nothing here, and adAvailable always reports true, so showing relies on the SDK's own
 * readiness checks.
 */
package com.dalnora.game.ad.plugin.drateno;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import com.dalnora.game.plugin.sdk.AdLog;
import com.dalnora.game.plugin.sdk.FAdHelper;
import com.dalnora.game.plugin.sdk.FSlot;
import com.dalnora.game.plugin.sdk.FUtils;
import com.dalnora.game.plugin.sdk.ILogEvent;
import com.dalnora.game.plugin.sdk.proxy.IAdvertisingProxy;
import com.drateno.advert.callback.BannerCallback;
import com.drateno.advert.callback.InterstitialCallback;
import com.drateno.advert.callback.VideoCallback;
import com.drateno.advert.entity.AdErrorCode;
import com.drateno.advert.open.Yodo1Advert;

/**
 * @method 广告代理
 */
public class AdvertisingProxy extends IAdvertisingProxy {

    /**
     * One record per ad kind, shared by every show of that kind; each callback overwrites it with
     * its own slot's site, and the slot id on click, so it holds the values of the latest
     * callback.
     */
    private volatile Entry interstitialEntry = new Entry();
    private volatile Entry rewardedEntry = new Entry();


    /**
     * Needs an Activity and an interstitial the SDK reports ready; otherwise it returns without
     * showing anything or calling the listener.
     */
    private void showInterstitialAd(final Context context, final FSlot slot) {
        if (context instanceof Activity) {
            final Activity activity = (Activity) context;
            if (Yodo1Advert.interstitialIsReady(activity)) {
                Yodo1Advert.showInterstitial(activity, new InterstitialCallback() {
                    // A successful show is reported to the listener as onAdLoaded.
                    @Override
                    public void onInterstitialShowSucceeded() {
                        interstitialEntry.appSite = slot.getSiteId();

                        FAdHelper.getAdManager().getAdListener().onAdLoaded(interstitialEntry.appSite);
                        AdLog.printMessage("onInterstitialShowSucceeded = "+interstitialEntry.appSite);
                    }

                    // The failure goes to onAdLoadError as the site, two spaces and the SDK code,
                    // so site 'menu' with code 5 gives 'menu  Error:5'.
                    @Override
                    public void onInterstitialShowFailed(AdErrorCode errorCode) {
                        interstitialEntry.appSite = slot.getSiteId();
                        AdLog.printMessage("onInterstitialShowFailed = "+errorCode.getErrorCode());
                        FAdHelper.getAdManager().getAdListener().onAdLoadError(interstitialEntry.appSite+"  Error:"+errorCode.getErrorCode());
                    }
                    @Override
                    public void onInterstitialClicked() {
                        interstitialEntry.appSite = slot.getSiteId();
                        interstitialEntry.slotId = slot.getSlotId();

                        FAdHelper.getAdManager().getAdListener().onAdCliked(interstitialEntry.appSite);

                        ILogEvent.logAdEvent(context, interstitialEntry.appSite, ILogEvent.key_ad_click, interstitialEntry.slotId);
                        AdLog.printMessage("onInterstitialClicked = "+interstitialEntry.appSite);
                    }

                    // Closing an interstitial is reported as onAdPlayCompleted, not onAdClosed.
                    @Override
                    public void onInterstitialClosed() {
                        interstitialEntry.appSite = slot.getSiteId();

                        FAdHelper.getAdManager().getAdListener().onAdPlayCompleted(interstitialEntry.appSite);
                        AdLog.printMessage("onInterstitialClosed = "+interstitialEntry.appSite);
                    }
                });
            }
        }
    }

    /**
     * Same guards as the interstitial path: an Activity and a video the SDK reports ready.
     */
    private void showRewardedVideo(final Context context, final FSlot slot) {
        if (context instanceof Activity) {
            final Activity activity = (Activity) context;
            if (Yodo1Advert.videoIsReady(activity)) {
                Yodo1Advert.showVideo(activity, new VideoCallback() {
                    @Override
                    public void onVideoShow() {

                        rewardedEntry.appSite = slot.getSiteId();

                        FAdHelper.getAdManager().getAdListener().onAdLoaded(rewardedEntry.appSite);
                        AdLog.printMessage("onVideoShow = "+rewardedEntry.appSite);
                    }

                    @Override
                    public void onVideoShowFailed(AdErrorCode errorCode) {
                        rewardedEntry.appSite = slot.getSiteId();
                        AdLog.printMessage("onVideoShowFailed = "+errorCode.getErrorCode());
                        FAdHelper.getAdManager().getAdListener().onAdLoadError(rewardedEntry.appSite+"  Error:"+errorCode.getErrorCode());

                    }

                    @Override
                    public void onVideoClicked() {
                        rewardedEntry.appSite = slot.getSiteId();
                        rewardedEntry.slotId = slot.getSlotId();

                        FAdHelper.getAdManager().getAdListener().onAdCliked(rewardedEntry.appSite);
                        ILogEvent.logAdEvent(context, rewardedEntry.appSite, ILogEvent.key_ad_click, rewardedEntry.slotId);
                        AdLog.printMessage("onVideoClicked = "+rewardedEntry.appSite);
                    }

                    // completed picks the event: true reports onAdPlayCompleted, false reports
                    // onAdClosed.
                    @Override
                    public void onVideoClosed(boolean completed) {
                        rewardedEntry.appSite = slot.getSiteId();

                        if (completed) {
                            FAdHelper.getAdManager().getAdListener().onAdPlayCompleted(rewardedEntry.appSite);
                        } else {
                            FAdHelper.getAdManager().getAdListener().onAdClosed(rewardedEntry.appSite);
                        }
                        AdLog.printMessage("onVideoClosed = "+rewardedEntry.appSite);
                    }
                });
            }
        }
    }

    /**
     * Unlike the other paths there is no readiness check; the alignment is set and the banner
     * requested whenever the context is an Activity. Banner callbacks read the slot directly
     * instead of an Entry.
     */
    private void showBannerAd(final Context context, final FSlot slot) {
        if (context instanceof Activity) {
            final Activity activity = (Activity) context;
            Yodo1Advert.SetBannerAlign(activity, 34);
            Yodo1Advert.ShowBanner(activity, new BannerCallback() {
                @Override
                public void onBannerShow() {
                    AdLog.printMessage("onBannerShow");
                    FAdHelper.getAdManager().getAdListener().onAdLoaded(slot.getSiteId());

                }

                @Override
                public void onBannerShowFailed(AdErrorCode errorCode) {
                    AdLog.printMessage("onBannerShowFailed = "+errorCode.getErrorCode());
                    FAdHelper.getAdManager().getAdListener().onAdLoadError(slot.getSiteId()+"  Error:"+errorCode.getErrorCode());
                }

                @Override
                public void onBannerClicked() {
                    AdLog.printMessage("onBannerClicked");
                    FAdHelper.getAdManager().getAdListener().onAdCliked(slot.getSiteId());
                    ILogEvent.logAdEvent(context, slot.getSiteId(), ILogEvent.key_ad_click, slot.getSlotId());
                }

                // Closing a banner is also reported as onAdPlayCompleted.
                @Override
                public void onBannerClosed() {
                    AdLog.printMessage("onBannerClosed");
                    FAdHelper.getAdManager().getAdListener().onAdPlayCompleted(slot.getSiteId());

                }
            });
        }
    }

    /**
     * Last site id and slot id seen by one ad kind's callbacks; slotId is only filled in by a
     * click.
     */
    class Entry {
        String appSite;
        String slotId;
    }


    /**
     * An unknown site ends the call quietly, as does an ad type outside 1 to 3; String.valueOf
     * turns a null site into 'null' before the lookup.
     */
    @Override
    public void showAd(Context context, Object object) {
        FSlot slot = FUtils.findAdSlotBySite(context, String.valueOf(object));
        if (slot == null) {
            return;
        }
        switch (slot.getAdType()) {
            case 2: //Banner Ad
                showBannerAd(context, slot);
                break;
            case 1: //Interstitial Ad
                showInterstitialAd(context, slot);
                break;
            case 3: //Reward Video Ad
                showRewardedVideo(context, slot);
                break;
            default:
                break;
        }
    }

    @Override
    public void destroyAd(Context context, Object object) {

    }

    @Override
    public void pauseAd(Context context, Object object) {
    }

    @Override
    public void registerBannerContainer(Context context, FrameLayout frameLayout, Object object) {
    }

    @Override
    public void loadAd(Context context, Object object) {
    }

    /**
     * True for any site; with loadAd empty, readiness is checked by the SDK only at show time.
     */
    @Override
    public boolean adAvailable(Context context, String site) {
        return true;
    }
}
