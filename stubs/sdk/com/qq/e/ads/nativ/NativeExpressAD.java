/*
 * Stand-in for the GDT (Tencent) ad SDK's com.qq.e.ads.nativ.NativeExpressAD: loads plain express ads
 * (NativeExpressADView) for an app id and placement id and reports them on the main thread.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.text.TextUtils;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

import stubs.sdk.PlainAd;

public class NativeExpressAD {
    /** Whether the ad server has an ad; without one every load fails. */
    public static boolean fill = true;

    public interface NativeExpressADListener {
        void onNoAD(AdError adError);

        void onADLoaded(List<NativeExpressADView> list);

        void onRenderFail(NativeExpressADView view);

        void onRenderSuccess(NativeExpressADView view);

        void onADExposure(NativeExpressADView view);

        void onADClicked(NativeExpressADView view);

        void onADClosed(NativeExpressADView view);

        void onADLeftApplication(NativeExpressADView view);

        void onADOpenOverlay(NativeExpressADView view);

        void onADCloseOverlay(NativeExpressADView view);
    }

    private final Context context;
    private final String appId;
    private final String posId;
    private final NativeExpressADListener listener;
    private VideoOption videoOption;

    /**
     * adSize is dropped in this stub, while the real SDK lays out its express ads at that size.
     */
    public NativeExpressAD(Context context, ADSize adSize, String appId, String posId, NativeExpressADListener listener) {
        this.context = context;
        this.appId = appId;
        this.posId = posId;
        this.listener = listener;
    }

    /**
     * Kept but never read in this stub; the real SDK applies the option to how video in the ad
     * plays.
     */
    public void setVideoOption(VideoOption videoOption) {
        this.videoOption = videoOption;
    }

    public void loadAD(final int count) {
        PlainAd.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(posId)) {
                    listener.onNoAD(new AdError(4001, "appId or posId empty"));
                    return;
                }
                if (!fill) {
                    listener.onNoAD(new AdError(5004, "no ad"));
                    return;
                }
                List<NativeExpressADView> views = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    views.add(new NativeExpressADView(context, listener));
                }
                listener.onADLoaded(views);
            }
        });
    }
}
