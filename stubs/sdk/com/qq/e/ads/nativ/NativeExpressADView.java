/*
 * Stand-in for the GDT (Tencent) ad SDK's com.qq.e.ads.nativ.NativeExpressADView: one plain express
 * ad, a solid-colour view with a small close view. render() reports render success, then exposure;
 * a tap reports a click, the close view a close.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import stubs.sdk.PlainAd;

public class NativeExpressADView extends FrameLayout {
    private final NativeExpressAD.NativeExpressADListener listener;
    private boolean destroyed;

    NativeExpressADView(Context context, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.listener = listener;
        setTag(PlainAd.TAG_AD);
        setBackgroundColor(Color.DKGRAY);
        View close = new View(context);
        close.setTag(PlainAd.TAG_CLOSE);
        close.setBackgroundColor(Color.LTGRAY);
        addView(close, new LayoutParams(96, 96, Gravity.TOP | Gravity.END));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!destroyed) {
                    NativeExpressADView.this.listener.onADClicked(NativeExpressADView.this);
                }
            }
        });
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!destroyed) {
                    NativeExpressADView.this.listener.onADClosed(NativeExpressADView.this);
                }
            }
        });
    }

    public void setAdSize(ADSize adSize) {
    }

    public void render() {
        PlainAd.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    listener.onRenderFail(NativeExpressADView.this);
                    return;
                }
                listener.onRenderSuccess(NativeExpressADView.this);
                // Exposure is reported in this stub right after render success whenever the view
                // has a parent, even if it is hidden or off screen; the real SDK reports exposure
                // only once the ad is actually shown.
                if (isAttachedToWindow() || getParent() != null) {
                    listener.onADExposure(NativeExpressADView.this);
                }
            }
        });
    }

    /**
     * Destroying only sets a flag in this stub, so later renders fail and taps are ignored; the
     * real view also releases the ad's resources.
     */
    public void destroy() {
        destroyed = true;
    }
}
