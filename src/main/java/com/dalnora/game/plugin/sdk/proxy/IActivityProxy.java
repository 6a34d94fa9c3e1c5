/*
 * Plugin-side receiver of the game's Activity lifecycle, permission query and exit handling, each
 * with an extra Object argument. FAdManager forwards to every method here except onRestart, for
 * which it has no method.
 */
package com.dalnora.game.plugin.sdk.proxy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public interface IActivityProxy {
    String[] requiredPermissions(Activity activity);

    void onCreate(Activity activity, Object object);

    void onStart(Activity activity, Object object);

    void onResume(Activity activity, Object object);

    void onPause(Activity activity, Object object);

    void onStop(Activity activity, Object object);

    void onDestroy(Activity activity, Object object);

    boolean excuteSDKExit(Context context, Object object);

    void onNewIntent(Activity activity, Intent intent, Object object);

    void onRestart(Activity activity, Object object);
}
