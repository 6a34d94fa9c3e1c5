/*
 * Stand-in for the Vungle ad SDK's com.vungle.warren.ui.VungleActivity: plays the placement's plain
 * ad (15 s, closable after 5 s) and ends with whether it was completed and whether it was tapped.
 */
package com.vungle.warren.ui;

import android.app.Activity;
import android.os.Bundle;

import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;

import stubs.sdk.PlainAd;

public class VungleActivity extends Activity {
    public static final String EXTRA_PLACEMENT = "placement";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String placementId = getIntent().getStringExtra(EXTRA_PLACEMENT);
        final PlayAdCallback callback = Vungle.takePlayCallback(placementId);
        if (callback == null) {
            finish();
            return;
        }
        final boolean[] clicked = {false};
        PlainAd.show(this, 15000, 5000, new PlainAd.Listener() {
            @Override
            public void onShow() {
                callback.onAdStart(placementId);
            }

            @Override
            public void onClick() {
                clicked[0] = true;
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onClose(boolean completed) {
                finish();
                callback.onAdEnd(placementId, completed, clicked[0]);
            }
        });
    }
}
