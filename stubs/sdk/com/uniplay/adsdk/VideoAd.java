/*
 * Stand-in for the Uniplay ad SDK's com.uniplay.adsdk.VideoAd: the one rewarded video player. Loads a
 * plain video of 15 s for the video id given at init and plays it over the init activity, reporting
 * its progress each second; closable after 5 s.
 */
package com.uniplay.adsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import stubs.sdk.PlainAd;

public class VideoAd {
    private static final int SECONDS = 15;
    private static VideoAd instance;

    private Activity activity;
    private String videoId;
    private VideoAdListener listener;
    private boolean ready;

    public static synchronized VideoAd getInstance() {
        if (instance == null) {
            instance = new VideoAd();
        }
        return instance;
    }

    public void init(Activity activity, String videoId, VideoAdListener listener) {
        this.activity = activity;
        this.videoId = videoId;
        this.listener = listener;
    }

    /**
     * Unlike the real SDK, no video is downloaded here; the load succeeds whenever a listener and
     * a video id were given at init.
     */
    public void loadVideoAd() {
        PlainAd.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (TextUtils.isEmpty(videoId)) {
                    listener.onVideoAdFailed("video id empty");
                    return;
                }
                ready = true;
                listener.onVideoAdReady();
            }
        });
    }

    public boolean isVideoReady() {
        return ready;
    }

    public void playVideoAd() {
        if (!ready) {
            PlainAd.post(new Runnable() {
                @Override
                public void run() {
                    listener.onVideoAdFailed("no ad loaded");
                }
            });
            return;
        }
        ready = false;
        final Handler handler = new Handler(Looper.getMainLooper());
        final int[] second = {0};
        final Runnable progress = new Runnable() {
            @Override
            public void run() {
                second[0]++;
                listener.onVideoAdProgress(second[0], SECONDS);
                if (second[0] < SECONDS) {
                    handler.postDelayed(this, 1000);
                }
            }
        };
        PlainAd.show(activity, SECONDS * 1000, 5000, new PlainAd.Listener() {
            @Override
            public void onShow() {
                listener.onVideoAdStart();
                handler.postDelayed(progress, 1000);
            }

            @Override
            public void onClick() {
            }

            @Override
            public void onComplete() {
                listener.onVideoAdComplete();
            }

            @Override
            public void onClose(boolean completed) {
                handler.removeCallbacks(progress);
                listener.onVideoAdClose();
            }
        });
    }
}
