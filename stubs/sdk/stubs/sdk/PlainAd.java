/*
 * Shared piece of the ad network stand-ins under stubs/sdk (not any network's code): a plain
 * full-screen ad. A solid-colour view over the activity's content that the user can tap (a click),
 * that "plays" for a while (then it is complete) and that closes through a small solid-colour close
 * view once that is shown. Everything runs on the main thread.
 */
package stubs.sdk;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public final class PlainAd {
    /** Tags of the ad view and of its close view. */
    public static final String TAG_AD = "plain_ad";
    public static final String TAG_CLOSE = "plain_ad_close";

    public interface Listener {
        void onShow();

        void onClick();

        void onComplete();

        void onClose(boolean completed);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private PlainAd() {
    }

    public static void post(Runnable runnable) {
        MAIN.post(runnable);
    }

    /**
     * Shows the ad on the activity.
     *
     * @param playMillis      how long the ad plays before it is complete (0: an image, complete at once)
     * @param closeableMillis when the close view shows; below 0 only once the ad is complete
     */
    public static void show(final Activity activity, final long playMillis, final long closeableMillis,
                            final Listener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                final FrameLayout ad = new FrameLayout(activity);
                ad.setTag(TAG_AD);
                ad.setBackgroundColor(Color.DKGRAY);
                final View close = new View(activity);
                close.setTag(TAG_CLOSE);
                close.setBackgroundColor(Color.LTGRAY);
                close.setVisibility(View.GONE);
                ad.addView(close, new FrameLayout.LayoutParams(96, 96, Gravity.TOP | Gravity.END));
                ((ViewGroup) activity.findViewById(android.R.id.content)).addView(ad,
                        new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                final boolean[] state = new boolean[2]; // completed, closed
                final Runnable complete = new Runnable() {
                    @Override
                    public void run() {
                        state[0] = true;
                        listener.onComplete();
                        close.setVisibility(View.VISIBLE);
                    }
                };
                final Runnable closeable = new Runnable() {
                    @Override
                    public void run() {
                        close.setVisibility(View.VISIBLE);
                    }
                };
                ad.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!state[1]) {
                            listener.onClick();
                        }
                    }
                });
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (state[1] || close.getVisibility() != View.VISIBLE) {
                            return;
                        }
                        state[1] = true;
                        MAIN.removeCallbacks(complete);
                        MAIN.removeCallbacks(closeable);
                        ((ViewGroup) ad.getParent()).removeView(ad);
                        listener.onClose(state[0]);
                    }
                });
                listener.onShow();
                if (playMillis <= 0) {
                    complete.run();
                } else {
                    MAIN.postDelayed(complete, playMillis);
                    if (closeableMillis >= 0) {
                        MAIN.postDelayed(closeable, closeableMillis);
                    }
                }
            }
        });
    }
}
