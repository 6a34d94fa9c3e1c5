/*
 * Bridges a rewarded-video SDK to the VideoAdvert contract through TTAdNative. onCreate reads the
 * video id from ad config and creates the TTAdNative instance. reloadVideoAdvert starts one load
 * at a time. The load listener keeps the loaded ad, marks it cached, and reports results to the
 * reload callback. showVideoAdvert plays the cached ad once and then drops it so the next reload
 * can fetch another. Play events reach the video callback through a listener attached to each
 * loaded ad.
 */
package com.pritetor.adapter.video;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.drateno.advert.config.AdConfigReader;
import com.drateno.advert.video.VideoAdvert;
import com.drateno.advert.video.VideoCallback2;
import com.drateno.advert.video.ReloadCallback;
import com.drateno.log.Logger;
import com.pritetor.toutiao.ToutiaoSdkManager;

public class AdvertAdaptertoutiao extends VideoAdvert
{
	/**
	 * Null when the video id is missing. Show and reload return early on an empty id, so it is
	 * never used then.
	 */
	private TTAdNative mTTAdNative;

	private VideoCallback2 videoCallback;

	private ReloadCallback reloadCallback;

	private String video_id;

	private boolean isCached = false;  //广告缓存

	/**
	 * Blocks a second request while one is in flight. It is cleared by onError or by
	 * showVideoAdvert, not by a successful load.
	 */
	private boolean isLoading = false;  //开始loading广告

	/**
	 * Non-null from onRewardVideoAdLoad until the next show. While it is set, reload refuses to
	 * start new loads.
	 */
	private TTRewardVideoAd mttRewardVideoAd;  // 广告缓存对象

	@Override
	public void onCreateApplication(Application application)
	{

	}

	@Override
	public void onCreate(Activity activity)
	{
		video_id = AdConfigReader.getConfigValue(AdConfigReader.AdPlatform.Platform_VideoAd, "Toutiao", "ad_toutiao_video_id");
		if (TextUtils.isEmpty(video_id))
		{
			Logger.error("toutiao  video_id is null");
			return;
		}
		mTTAdNative = ToutiaoSdkManager.getAdManager(activity).createAdNative(activity);
	}

	@Override
	public boolean videoAdvertIsLoaded(Activity activity)
	{
		// Both are needed because the ad object arrives before its video is cached. For example, a
		// loaded but uncached ad returns false.
		return mttRewardVideoAd != null && isCached ;
	}

	@Override
	public void showVideoAdvert(Activity activity, VideoCallback2 callback)
	{
		this.videoCallback = callback;
		if (TextUtils.isEmpty(video_id))
		{
			Logger.error("toutiao  video_id is null");
			videoCallback.onAdvertError(2, "未获取到在线参数，视频广告位id", getAdvertCode());
			return;
		}
		if (mttRewardVideoAd != null && isCached)
		{
			mttRewardVideoAd.showRewardVideoAd(activity);
			// Dropped so the same ad is not shown twice and so reload can request a new one.
			mttRewardVideoAd = null; //已展示的广告不再缓存
		} else
		{
			Logger.error("AdvertAdaptertoutiao rewardVideoAd 没有广告缓存");
			videoCallback.onAdvertError(2, "未成功预加载", getAdvertCode());
		}
		// Both flags reset on every call, including the error path, so the next reload can start a
		// fresh request.
		isCached = false;
		isLoading = false;
	}

	@Override
	public void reloadVideoAdvert(Activity activity, ReloadCallback callback)
	{
		this.reloadCallback = callback;
		if (TextUtils.isEmpty(video_id))
		{
			Logger.error("toutiao  video_id is null");
			return;
		}
		// Example: an ad that loaded but never cached keeps mttRewardVideoAd non-null, so every
		// reload just logs until a show clears it.
		if (mttRewardVideoAd == null && !isLoading)
		{
			// Requests the ad for the configured code id, with deep links allowed and a 1080x1920
			// accepted image size.
			AdSlot adSlot = new AdSlot.Builder().setCodeId(video_id).setSupportDeepLink(true).setImageAcceptedSize(1080, 1920).build();
			mTTAdNative.loadRewardVideoAd(adSlot, rewardAdLister);
			isLoading = true;
		} else
		{
			Logger.error("toutiao  reloadVideoAdvert  当前正在loading");
		}
	}

	private TTAdNative.RewardVideoAdListener rewardAdLister = new TTAdNative.RewardVideoAdListener()
	{
		@Override
		public void onError(int code, String message)
		{
			Logger.error("AdvertAdaptertoutiao rewardVideo onError code==" + code + "  message==" + message);
			// Clears isLoading so a retry can start. A previously loaded ad object is left
			// untouched.
			isLoading = false;
			if (reloadCallback != null)
			{
				reloadCallback.onReloadResult(2, getAdvertCode());
			}
		}

		@Override
		public void onRewardVideoAdLoad(TTRewardVideoAd ad)
		{
			mttRewardVideoAd = ad;
			// Attached to each loaded ad. It reads videoCallback when each event fires, so it
			// reaches the callback from the show that played the ad.
			mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener()
			{

				@Override
				public void onAdShow()
				{
					Logger.info("AdvertAdaptertoutiao rewardVideoAd show");
					if (videoCallback != null)
					{
						videoCallback.onAdvertEvent(4, getAdvertCode());
					}
				}

				@Override
				public void onAdVideoBarClick()
				{
					if (videoCallback != null)
					{
						videoCallback.onAdvertEvent(2, getAdvertCode());
					}
				}

				@Override
				public void onAdClose()
				{
					Logger.info("AdvertAdaptertoutiao rewardVideoAd close");
					if (videoCallback != null)
					{
						videoCallback.onAdvertEvent(0, getAdvertCode());
					}
				}

				@Override
				public void onVideoComplete()
				{
					Logger.info("AdvertAdaptertoutiao rewardVideoAd complete");
					if (videoCallback != null)
					{
						videoCallback.onAdvertEvent(5, getAdvertCode());
					}
				}

				// Reward verification is only logged. Completion reaches the caller as event 5
				// from onVideoComplete.
				@Override
				public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName)
				{
					Logger.info("AdvertAdaptertoutiao rewardVideoAd verify:" + rewardVerify + " amount:" + rewardAmount + " name:" + rewardName);
				}

			});
		}

		@Override
		public void onRewardVideoCached()
		{
			// The only path that reports result 1. isLoading stays true until a show resets it.
			isCached = true;
			if (reloadCallback != null)
			{
				reloadCallback.onReloadResult(1, getAdvertCode());
			}
			Logger.info("toutiao  onRewardVideoCached");
		}

	};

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
		return "Toutiao";
	}

}
