/*
 * Bridges one rewarded-video SDK to the VideoAdvert contract. The calls must come in order:
 * onCreate first, then reloadVideoAdvert, then showVideoAdvert. onCreate reads the app id from ad
 * config and starts SDK init. The init success callback registers the listeners and collects the
 * ad slot ids. Loads run only after init has succeeded, and any loaded slot sets isLoaded. SDK
 * events are forwarded to whichever callbacks were last handed in, so events before the first show
 * or reload are dropped.
 */
package com.pritetor.adapter.video;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.ksc.ad.sdk.IKsyunAdInitResultListener;
import com.ksc.ad.sdk.IKsyunAdListener;
import com.ksc.ad.sdk.IKsyunAdLoadListener;
import com.ksc.ad.sdk.IKsyunRewardVideoAdListener;
import com.ksc.ad.sdk.KsyunAdSdk;
import com.ksc.ad.sdk.KsyunAdSdkConfig;
import com.drateno.advert.config.AdConfigReader;
import com.drateno.advert.video.VideoAdvert;
import com.drateno.advert.video.VideoCallback2;
import com.drateno.advert.video.ReloadCallback;
import com.drateno.log.Logger;
import com.pritetor.ksc.KscConfig;
import com.pritetor.ksc.KscSdkManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdvertAdapterjinshanyun extends VideoAdvert
{
	/**
	 * Set true by onAdLoaded for any slot. Cleared at the end of every showVideoAdvert call,
	 * whether or not an ad was shown.
	 */
	private boolean isLoaded;

	/**
	 * Filled in the init success callback, in the order of the JSON array. showVideoAdvert scans
	 * the slots in this order, so earlier slots win when several have an ad.
	 */
	private List<String> adSlotIds = new ArrayList<>();

	/**
	 * Replaced on each showVideoAdvert call. Until then, the null checks in adListener drop every
	 * event.
	 */
	private VideoCallback2 videoCallback;

	private ReloadCallback reloadCallback;

	/**
	 * Set only in the init success callback and never reset. reloadVideoAdvert loads nothing while
	 * it is false.
	 */
	private boolean initSuccess = false;

	/**
	 * Registered with the SDK only after init succeeds. onShowFailed passes the SDK message with
	 * error code 0 and does not forward the SDK's own errCode.
	 */
	IKsyunAdListener adListener = new IKsyunAdListener()
	{
		@Override
		public void onADClick(String adSlotId)
		{
			if (videoCallback != null)
			{
				videoCallback.onAdvertEvent(2, getAdvertCode());
			}
		}

		@Override
		public void onShowSuccess(String adSlotId)
		{
			if (videoCallback != null)
			{
				videoCallback.onAdvertEvent(4, getAdvertCode());
			}
		}

		@Override
		public void onShowFailed(String adSlotId, int errCode, String errMsg)
		{
			if (videoCallback != null)
			{
				videoCallback.onAdvertError(0, errMsg, getAdvertCode());
			}
		}

		@Override
		public void onADComplete(String adSlotId)
		{
			Logger.info("Ksy onADComplete ： " + adSlotId);
			if (videoCallback != null)
			{
				videoCallback.onAdvertEvent(5, getAdvertCode());
			}
		}

		@Override
		public void onADClose(String adSlotId)
		{
			Logger.info("Ksy onADClose ： " + adSlotId);
			if (videoCallback != null)
			{
				videoCallback.onAdvertEvent(0, getAdvertCode());
			}
		}
	};

	@Override
	public void onCreateApplication(Application application)
	{

	}

	@Override
	public void onCreate(final Activity activity)
	{
		KscConfig.appKey = AdConfigReader.getConfigValue(AdConfigReader.AdPlatform.Platform_VideoAd, "Jinshanyun", "ad_jinshanyun_slot_id");
		KscConfig.appId = AdConfigReader.getConfigValue(AdConfigReader.AdPlatform.Platform_VideoAd, "Jinshanyun", "ad_jinshanyun_app_id");
		// Only the app id is checked. Without it, init never starts, initSuccess stays false,
		// reloads just log, and showVideoAdvert reports error 2.
		if (TextUtils.isEmpty(KscConfig.appId))
		{
			Logger.error("Ksy  APP_ID  is null");
			return;
		}
		KsyunAdSdkConfig config = new KsyunAdSdkConfig();
		Logger.debug("Ksy   APP_ID ： " + KscConfig.appId);
		config.setSdkEnvironment(2);
		config.setShowCloseBtnOfRewardVideo(false);
		config.setCloseBtnComingTimeOfRewardVideo(5);
		config.setEnabeSdkRequestPermission(false);
		// Results arrive through this listener. Until onSuccess runs, no listeners are registered
		// and no slot ids exist.
		KsyunAdSdk.getInstance().init(activity, KscConfig.appId, "Drateno", config, new IKsyunAdInitResultListener()
		{
			@Override
			public void onSuccess(Map<String, String> map)
			{
				Logger.debug("Ksy   初始化成功");
				initSuccess = true;
				KsyunAdSdk.getInstance().setAdListener(adListener);
				KsyunAdSdk.getInstance().setRewardVideoAdListener(videoAdListener);
				// The map value is a JSON array of objects, each with an "adslot_id". For example,
				// [{"adslot_id":"a"},{"adslot_id":"b"}] adds "a" then "b".
				String adslots = map.get("KeyAdSlots");
				if (!TextUtils.isEmpty(adslots))
				{
					Logger.debug("Ksy   广告位获取成功 " + adslots);
					try
					{
						// Only this constructor can throw here. If the text is not a JSON array,
						// no ids are added and the exception is swallowed.
						JSONArray array = new JSONArray(adslots);
						for (int i = 0; i < array.length(); i++)
						{
							JSONObject obj = array.optJSONObject(i);
							String adId = obj.optString("adslot_id");
							adSlotIds.add(adId);
						}
					} catch (JSONException e)
					{

					}
				}

			}

			@Override
			public void onFailure(int errCode, String errMsg)
			{
				// Failure is only logged. initSuccess stays false, so later reloads do nothing but
				// log.
				Logger.info("Ksy   初始化失败，errCode：" + errCode + "，errMsg：" + errMsg);
			}
		});

	}

	@Override
	public boolean videoAdvertIsLoaded(Activity activity)
	{
		return isLoaded;
	}

	@Override
	public void showVideoAdvert(Activity activity, VideoCallback2 callback)
	{
		this.videoCallback = callback;
		if (TextUtils.isEmpty(KscConfig.appId))
		{
			Logger.info("Ksy appid is null");
			callback.onAdvertError(2, "APP_ID null", getAdvertCode());
			return;
		}
		Logger.info("Ksy showVideoAdvert");
		// Example: with slots [a,b,c] where only b has an ad, i=0 finds nothing and is not last,
		// and i=1 shows b and breaks. If no slot has an ad, the error fires at i=2.
		for (int i = 0; i < adSlotIds.size(); i++)
		{
			boolean hasLocalAd = KsyunAdSdk.getInstance().hasAd(adSlotIds.get(i));
			Logger.info("Ksy showVideoAdvert   hasLocalAd = " + hasLocalAd);
			if (hasLocalAd)
			{
				Logger.info("Ksy showVideoAdvert   adslot_id = " + adSlotIds.get(i));
				KsyunAdSdk.getInstance().showAd(activity, adSlotIds.get(i));
				break;
			}
			if (i == adSlotIds.size() - 1)
			{
				callback.onAdvertError(2, "未成功预加载", getAdvertCode());
			}
		}
		// An empty list skips the loop entirely, so the error must be raised here.
		if (adSlotIds.size() == 0)
		{
			callback.onAdvertError(2, "未成功预加载", getAdvertCode());
		}
		// Cleared unconditionally, so videoAdvertIsLoaded returns false until another onAdLoaded
		// arrives.
		isLoaded = false;
	}

	@Override
	public void reloadVideoAdvert(Activity activity, ReloadCallback callback)
	{
		// Stored before any checks, so results of an earlier load go to the most recent callback.
		this.reloadCallback = callback;
		if (TextUtils.isEmpty(KscConfig.appId))
		{
			Logger.error("Ksy  APP_ID  is null");
			return;
		}
		if (initSuccess)
		{
			// loadAd takes no slot id. Which slots load is reported through onAdLoaded.
			KsyunAdSdk.getInstance().loadAd(new IKsyunAdLoadListener()
			{
				@Override
				public void onAdInfoSuccess()
				{

				}

				// A load of any slot marks the adapter loaded and reports result 1.
				@Override
				public void onAdLoaded(String adSlotId)
				{
					isLoaded = true;
					if (reloadCallback != null)
					{
						reloadCallback.onReloadResult(1, getAdvertCode());
					}
				}

				// Reports result 2 and leaves isLoaded as it was, so an earlier successful load
				// still counts.
				@Override
				public void onAdInfoFailed(int errCode, String errMsg)
				{
					if (reloadCallback != null)
					{
						reloadCallback.onReloadResult(2, getAdvertCode());
					}
				}
			});
		} else
		{
			Logger.info("Ksy  尚未初始化成功");
		}

	}

	/**
	 * Registered alongside adListener in onSuccess. Its reward callbacks do nothing, so completion
	 * is reported only through onADComplete.
	 */
	private IKsyunRewardVideoAdListener videoAdListener = new IKsyunRewardVideoAdListener()
	{
		@Override
		public void onAdAwardSuccess(String adSlotId)
		{

		}

		@Override
		public void onAdAwardFailed(String adSlotId, int errCode, String errMsg)
		{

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
		return "Jinshanyun";
	}

	/**
	 * Hands the activity to KscSdkManager.
	 */
	@Override
	public void validateAdsAdapter(Activity activity)
	{
		KscSdkManager.getInstance().registerActivities(activity);
	}

}
