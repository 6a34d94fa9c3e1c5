/*
 * Ties the host activity's lifecycle to the advert SDK: onCreate reads a JSON config from the
 * app's assets and starts the SDK with its appKey, and start, resume, pause, stop and destroy are
 * each passed to the matching SDK call.
 */
package com.dalnora.game.ad.plugin.drateno;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dalnora.game.plugin.sdk.AdLog;
import com.dalnora.game.plugin.sdk.FUtils;
import com.dalnora.game.plugin.sdk.proxy.IActivityProxy;
import com.drateno.advert.open.Yodo1Advert;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityProxy implements IActivityProxy {

    /**
     * Permissions this plugin asks the host to hold: reading phone state and writing external
     * storage.
     */
    @Override
    public String[] requiredPermissions(Activity activity) {
        return new String[]{
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
        };
    }

    /**
     * The key stays empty when the config has no appKey entry or is not valid JSON; the exception
     * is printed and the SDK is still initialised with the empty key.
     */
    @Override
    public void onCreate(Activity activity, Object object) {
        String config= FUtils.getFromAssets(activity);
        AdLog.e(config);
        JSONObject jsonObject;
        String appKey="";
        try {
            jsonObject = new JSONObject(config);
            if (jsonObject.has("appKey")) {
                appKey = jsonObject.optString("appKey");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Yodo1Advert.initSDK(activity,appKey);
    }

    @Override
    public void onStart(Activity activity, Object object) {
        Yodo1Advert.onStart(activity);
    }

    @Override
    public void onResume(Activity activity, Object object) {
        Yodo1Advert.onResume(activity);
    }

    @Override
    public void onPause(Activity activity, Object object) {
        Yodo1Advert.onPause(activity);
    }

    @Override
    public void onStop(Activity activity, Object object) {
        Yodo1Advert.onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity, Object object) {
        Yodo1Advert.onDestroy(activity);
    }

    @Override
    public boolean excuteSDKExit(Context context, Object object) {
        return false;
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent, Object object) {

    }

    @Override
    public void onRestart(Activity activity, Object object) {

    }
}
