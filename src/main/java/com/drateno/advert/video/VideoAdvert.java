/*
 * Video variant of AdvertAdapter: each channel implements showing with a VideoCallback2,
 * preloading with a ReloadCallback, and a loaded check.
 */
package com.drateno.advert.video;

import android.app.Activity;

import com.drateno.advert.AdvertAdapter;

/**
 * 视频广告适配器
 */
public abstract class VideoAdvert extends AdvertAdapter {
    public abstract void showVideoAdvert(Activity activity, VideoCallback2 callback);

    public abstract void reloadVideoAdvert(Activity activity, ReloadCallback callback);

    public abstract boolean videoAdvertIsLoaded(Activity activity);
}
