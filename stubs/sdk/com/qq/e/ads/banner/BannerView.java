/*
 * Stand-in for the GDT (Tencent) ad SDK's com.qq.e.ads.banner.BannerView: a plain banner, a
 * solid-colour view of banner height. loadAD() reports the banner received (or no ad without an
 * app id and placement id) on the main thread. A plain banner looks the same after a refresh, so
 * the refresh interval is only kept.
 */
package com.qq.e.ads.banner;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

import stubs.sdk.PlainAd;

public class BannerView extends FrameLayout {
    private final String appId;
    private final String posId;
    private AbstractBannerADListener listener;
    private int refreshSeconds;
    private boolean destroyed;

    public BannerView(Activity activity, ADSize size, String appId, String posId) {
        super(activity);
        this.appId = appId;
        this.posId = posId;
        setTag(PlainAd.TAG_AD);
        setBackgroundColor(Color.DKGRAY);
        setMinimumWidth((int) (320 * activity.getResources().getDisplayMetrics().density));
        setMinimumHeight((int) (50 * activity.getResources().getDisplayMetrics().density));
    }

    public void setRefresh(int seconds) {
        this.refreshSeconds = seconds;
    }

    public void setADListener(AbstractBannerADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        PlainAd.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null || destroyed) {
                    return;
                }
                if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(posId)) {
                    listener.onNoAD(new AdError(4001, "appId or posId empty"));
                } else {
                    listener.onADReceiv();
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
