/*
 * Bridges a rewarded-video SDK to the VideoAdvert contract through one MTGRewardVideoHandler.
 * onCreate initialises the SDK manager, reads the unit id and reward id from ad config, and builds
 * the handler with its listener. reloadVideoAdvert asks the handler to load. The listener sets the
 * loaded flag and reports results to the current reload callback. showVideoAdvert plays the ad if
 * the handler says it is ready, and show and close events go to the current video callback.
 */
package com.pritetor.adapter.video;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.mintegral.msdk.out.MTGRewardVideoHandler;
import com.mintegral.msdk.out.RewardVideoListener;
import com.drateno.advert.config.AdConfigReader;
import com.drateno.advert.video.VideoAdvert;
import com.drateno.advert.video.VideoCallback2;
import com.drateno.advert.video.ReloadCallback;
import com.drateno.log.Logger;
import com.pritetor.mintegral.MintegralConfig;
import com.pritetor.mintegral.MintegralSdkManager;

public class AdvertAdaptermintegral extends VideoAdvert
{
	private String mRewardUnitId = "YOUR_REWARD_UNIT_ID";// 广告位id

	private String mRewardId = "YOUR_REWARD_ID"; // 激励视频id

	private String appId = "YOUR_APP_ID"; // 分配的appId

	private String appKey = "YOUR_APP_KEY"; // 分配的appKey

	/**
	 * Stays null when the unit id is missing from config. Both show and reload check for null, so
	 * the adapter then never loads or shows.
	 */
	private MTGRewardVideoHandler mMvRewardVideoHandler;

	/**
	 * Set by onVideoLoadSuccess and cleared after every show attempt.
	 */
	private boolean isloded = false;

	private VideoCallback2 videoCallback;

	private ReloadCallback reloadCallback;

	@Override
	public void onCreateApplication(Application application)
	{

	}

	@Override
	public void onCreate(Activity activity)
	{
		// Runs before the unit id check, so the SDK manager is initialised even when no handler
		// gets created.
		MintegralSdkManager.getInstance().initSdk(activity);
		String rewardUnitId = AdConfigReader.getConfigValue(AdConfigReader.AdPlatform.Platform_VideoAd, "mintegral", "ad_mintegral_rewardUnitId"); // 广告位id

		// Stored in static MintegralConfig and passed to show later. It is not checked for
		// emptiness here.
		MintegralConfig.rewardId = AdConfigReader.getConfigValue(AdConfigReader.AdPlatform.Platform_VideoAd, "mintegral", "ad_mintegral_rewardId"); // 激励视频id
		if (TextUtils.isEmpty(rewardUnitId))
		{
			Logger.error("Mintegral  RewardUnitId未获取到");
			return;
		}

		Logger.info("Mintegral  RewardVideo  UniteId :  " + rewardUnitId);
		// 激励视频
		mMvRewardVideoHandler = new MTGRewardVideoHandler(activity, rewardUnitId);
		// Attached once. Each callback reads videoCallback and reloadCallback when the event
		// fires, so callbacks set later by show or reload still get events.
		mMvRewardVideoHandler.setRewardVideoListener(new RewardVideoListener()
		{
			@Override
			public void onVideoLoadSuccess(String unitId)
			{
				Logger.debug("Mintegral  onVideoLoadSuccess");
				isloded = true;
				if (reloadCallback != null)
				{
					reloadCallback.onReloadResult(1, getAdvertCode());
				}
			}

			// Only logged. The loaded state waits for onVideoLoadSuccess.
			@Override
			public void onLoadSuccess(String unitId)
			{
				Logger.debug("Mintegral  onLoadSuccess");
			}

			@Override
			public void onVideoLoadFail(String errorMsg)
			{
				Logger.debug("Mintegral  onVideoLoadFail ：" + errorMsg);
				if (reloadCallback != null)
				{
					reloadCallback.onReloadResult(2, getAdvertCode());
				}
				// 缓存失败
			}

			@Override
			public void onShowFail(String errorMsg)
			{
				Logger.debug("Mintegral  onShowFail=" + errorMsg);
				// 展示失败
				if (videoCallback != null)
				{
					videoCallback.onAdvertError(0, errorMsg, getAdvertCode());
				}
			}

			@Override
			public void onAdShow()
			{
				Logger.debug("Mintegral  onAdShow");
				// 展示
				if (videoCallback != null)
				{
					videoCallback.onAdvertEvent(4, getAdvertCode());
				}
			}

			// A fully viewed ad sends 5 then 0. For example, isCompleteView=false sends only 0.
			@Override
			public void onAdClose(boolean isCompleteView, String rewardName, float rewardAmount)
			{
				Logger.debug("Mintegral  reward info :" + "RewardName:  " + rewardName + "  RewardAmout: " + rewardAmount + "  isCompleteView:   " + isCompleteView);
				// 关闭
				if (isCompleteView && videoCallback != null)
				{
					videoCallback.onAdvertEvent(5, getAdvertCode());
				}
				if (videoCallback != null)
				{
					videoCallback.onAdvertEvent(0, getAdvertCode());
				}
			}

			@Override
			public void onVideoAdClicked(String unitId)
			{
				Logger.debug("Mintegral  onVideoAdClicked");
				// 点击
				if (videoCallback != null)
				{
					videoCallback.onAdvertEvent(2, getAdvertCode());
				}
			}
		});
	}

	@Override
	public boolean videoAdvertIsLoaded(Activity activity)
	{
		return isloded;
	}

	@Override
	public void showVideoAdvert(Activity activity, VideoCallback2 callback)
	{
		this.videoCallback = callback;
		Logger.debug("Mintegral  showVideoAdvert");
		// Readiness comes from the handler, not from isloded, so a ready handler plays even if the
		// flag was already cleared.
		if (mMvRewardVideoHandler != null && mMvRewardVideoHandler.isReady())
		{
			mMvRewardVideoHandler.show(MintegralConfig.rewardId);
		} else
		{
			callback.onAdvertError(0, "未成功预加载", getAdvertCode());
		}
		isloded = false;
	}

	@Override
	public void reloadVideoAdvert(Activity activity, ReloadCallback callback)
	{
		this.reloadCallback = callback;
		Logger.debug("Mintegral   reloadVideoAdvert");
		// Without a handler nothing loads, and the stored callback never receives a result.
		if (mMvRewardVideoHandler != null)
		{
			mMvRewardVideoHandler.load();
		}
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
		return "mintegral";
	}

	@Override
	public void validateAdsAdapter(Activity activity)
	{
		MintegralSdkManager.getInstance().registerActivities(activity);
	}

}
