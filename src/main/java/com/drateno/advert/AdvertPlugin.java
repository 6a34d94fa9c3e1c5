/*
 * Lifecycle callbacks each AdvertAdapter receives: one at Application creation, the rest tracking
 * an Activity from create to destroy.
 */
package com.drateno.advert;

import android.app.Activity;
import android.app.Application;

/**
 * 广告插件的生命周期
 */
public interface AdvertPlugin {
    void onCreateApplication(Application application);

    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);
}
