/*
 * Bridges a rewarded-video SDK, driven through static OWRewardedAd calls, to the VideoAdvert
 * contract. onCreate initialises the SDK manager and registers one listener. After that, the SDK's
 * ready and error events reach the reload callback. reloadVideoAdvert only swaps in that callback
 * and does not start a load itself. showVideoAdvert requires an app id in OnewayConfig, the loaded
 * flag and SDK readiness before playing, and play events then go to the show callback.
 */
package com.pritetor.adapter.video;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.drateno.advert.video.ReloadCallback;
import com.drateno.advert.video.VideoAdvert;
import com.drateno.advert.video.VideoCallback2;
import com.drateno.log.Logger;
import com.pritetor.oneway.OnewayConfig;
import com.pritetor.oneway.OnewaySdkManager;

import mobi.oneway.sdk.OWRewardedAd;
import mobi.oneway.sdk.OWRewardedAdListener;
import mobi.oneway.sdk.OnewayAdCloseType;
import mobi.oneway.sdk.OnewaySdkError;

public class AdvertAdapteroneway extends VideoAdvert
{


	/**
	 * Set by onAdReady and cleared after every show attempt.
	 */
	private boolean isLoaded;

	private VideoCallback2 adCallback;

	private ReloadCallback reloadCallback;

	/**
	 * Shared by every load and show. It reads adCallback and reloadCallback when each event fires.
	 */
	private OWRewardedAdListener rewardedAdListener = new OWRewardedAdListener()
	{
		@Override
		public void onAdShow(String placementId)
		{
			Logger.debug("AdvertAdapterOnyway.onAdShow");
			if (adCallback != null)
			{
				adCallback.onAdvertEvent(4, getAdvertCode());
			}
		}

		// Every SDK error, whatever its phase, is reported to the reload callback as result 2.
		// adCallback is not told.
		@Override
		public void onSdkError(OnewaySdkError onewaySdkError, String message)
		{
			Logger.info("AdvertAdapterOnyway.onSdkError : " + message);
			if (reloadCallback != null)
			{
				reloadCallback.onReloadResult(2, getAdvertCode());
			}
		}

		// A COMPLETED close sends 5 then 0. Any other close type sends only 0.
		@Override
		public void onAdClose(String placementId, OnewayAdCloseType closeType)
		{
			Logger.debug("AdvertAdapterOnyway.onAdFinish : " + placementId);
			if (adCallback != null)
			{
				if (closeType == OnewayAdCloseType.COMPLETED)
				{
					adCallback.onAdvertEvent(5, getAdvertCode());
				}
				adCallback.onAdvertEvent(0, getAdvertCode());
			}
		}

		// Left empty because completion is taken from the closeType in onAdClose.
		@Override
		public void onAdFinish(String placementId, OnewayAdCloseType closeType)
		{

		}

		@Override
		public void onAdClick(String placementId)
		{
			if (adCallback != null)
			{
				adCallback.onAdvertEvent(2, getAdvertCode());
			}
		}

		@Override
		public void onAdReady()
		{
			isLoaded = true;
			Logger.debug("AdvertAdapterOnyway.onAdReady");
			if (reloadCallback != null)
			{
				reloadCallback.onReloadResult(1, getAdvertCode());
			}
		}
	};

	@Override
	public void onCreateApplication(Application application)
	{

	}

	@Override
	public void onCreate(Activity activity)
	{
		OnewaySdkManager.getInstance().initSdk(activity);
		// Ready and error events start arriving through this listener from here on.
		OWRewardedAd.init(rewardedAdListener);
	}

	@Override
	public boolean videoAdvertIsLoaded(Activity activity)
	{
		return isLoaded;
	}

	@Override
	public void showVideoAdvert(Activity activity, VideoCallback2 callback)
	{
		this.adCallback = callback;
		// The app id comes from OnewayConfig, not from ad config in this class. Without it nothing
		// plays and error 2 is reported.
		if (TextUtils.isEmpty(OnewayConfig.appId))
		{
			Logger.error("AdvertAdapterOneway, video PUBLISH_ID is null");
			callback.onAdvertError(2, "未获取到PUBLISH_ID", getAdvertCode());
			return;
		}
		// Both must hold: the adapter saw onAdReady, and the SDK still reports ready at show time.
		if (isLoaded && OWRewardedAd.isReady())
		{
			OWRewardedAd.show(activity);
		} else
		{
			callback.onAdvertError(2, "未成功预加载", getAdvertCode());
		}
		isLoaded = false;
	}

	/**
	 * Stores the callback only, so results arrive when the SDK raises onAdReady or onSdkError.
	 */
	@Override
	public void reloadVideoAdvert(Activity activity, ReloadCallback callback)
	{
		this.reloadCallback = callback;
	}

	@Override
	public void onStart(Activity activity)
	{

	}

	@Override
	public void onResume(Activity activity)
	{

	}

	@Override
	public void onPause(Activity activity)
	{

	}

	public void onRestart(Activity activity)
	{

	}

	@Override
	public void onStop(Activity activity)
	{

	}

	@Override
	public void onDestroy(Activity activity)
	{

	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
	{

	}

	public void onNewIntent(Activity activity, Intent intent)
	{

	}

	@Override
	public String getAdvertCode()
	{
		return "Oneway";
	}

	@Override
	public void validateAdsAdapter(Activity activity)
	{
		OnewaySdkManager.getInstance().registerActivities(activity);
	}

}
