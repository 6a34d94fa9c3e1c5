/*
 * Places ad views over an Activity's content. It adds a new RelativeLayout to the
 * android.R.id.content frame and positions the view inside it with RelativeLayout rules chosen
 * from bit flags.
 */
package com.drateno.advert.layout;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class AdvertViewHelper {
    /**
     * 在Activity上创建全屏覆盖层布局
     *
     * @return RelativeLayout
     */
    public static RelativeLayout addOverlayLayout(Activity activity) {
        // Each call adds one more layout over the content; it is never reused or removed here, so
        // repeated calls stack overlays.
        FrameLayout rootView = activity
                .findViewById(android.R.id.content);
        RelativeLayout layout = new RelativeLayout(activity);
        rootView.addView(layout);
        return layout;
    }

    /**
     * 移除当前View的父类的子View
     */
    public static void removeFromParent(Activity activity, ViewGroup view) {
        // Only the view is detached; the overlay layout that held it stays in the content frame.
        if (view.getParent() != null) {
            if (((ViewGroup) view.getParent()).getChildCount() > 0) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
    }

    /**
     * 以Gravity的方式添加view
     * 标志位：1 左，2 水平居中，4 右；8 上，16 垂直居中，32 下
     */
    public static void addViewWithGravity(Activity activity, ViewGroup view,
                                          int gravity) {
        RelativeLayout layout = addOverlayLayout(activity);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        // Within each axis only the first set flag counts, checked left, center, right and then
        // top, center, bottom. For example, gravity 34 (2|32) centers the view horizontally at the
        // bottom, 5 (1|4) aligns it left, and 0 adds no rule, which leaves it top-left.
        if ((gravity & 1) == 1) {
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        } else if ((gravity & 2) == 2) {
            params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        } else if ((gravity & 4) == 4) {
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        }

        if ((gravity & 8) == 8) {
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        } else if ((gravity & 16) == 16) {
            params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        } else if ((gravity & 32) == 32) {
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        }

        // The view must not still have a parent, because addView throws in that case; detach it
        // first with removeFromParent.
        view.setLayoutParams(params);
        layout.addView(view);
    }
}
