/*
 * Bridges a Unity game to the Yodo1Advert ad SDK: initSDK stores the activity, installs a listener
 * that forwards messages to Unity through UnityPlayer.UnitySendMessage, then starts the SDK. The
 * activity and listener live in static fields shared by every method, so initSDK or onCreate must
 * run before the lifecycle methods, which dereference the stored activity and post each
 * Yodo1Advert call onto its UI thread.
 */
package com.drateno.advert.unity;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;
import com.drateno.advert.open.Yodo1Advert;
import com.drateno.log.Logger;

import java.util.ArrayList;

import org.json.JSONArray;

public class UnityYodo1SDK {

    private static Activity activity = null;
    private static UnityYodo1MessageListener listener = null;

    static public void initSDK(final Activity activity, final String appKey) {
        UnityYodo1SDK.activity = activity;
        // Storing this listener is what lets later unitySendMessage calls reach the Unity game
        // object named by the caller.
        UnityYodo1SDK.onCreate(activity, new UnityYodo1MessageListener() {

            @Override
            public void unitySendMessage(String gameObject, String methodName,
                                         String sendMsg) {
                // Use UnitySendMessage way to tell Unity
                UnityPlayer.UnitySendMessage(gameObject, methodName, sendMsg);
            }
        });

        Yodo1Advert.initSDK(activity, appKey);
    }

    static public ArrayList<String> getList(JSONArray arr){
        ArrayList<String> list = new ArrayList<String>();
        // Any failure while reading ends the loop, so the list holds only the entries read before
        // it; a null array yields an empty list.
        try {
            for (int i = 0; i < arr.length(); i++){
                list.add(arr.getString(i));
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return list;
    }

    static public void setLogEnable(boolean isEnable) {
        Yodo1Advert.setOnLog(isEnable);
    }

    static public void onCreate(Activity activity,
                                UnityYodo1MessageListener listener) {

        UnityYodo1SDK.activity = activity;
        UnityYodo1SDK.listener = listener;
    }

    static public void onDestroy() {

        // runOnUiThread runs the call at once when already on the UI thread and otherwise queues
        // it, so callers on Unity's thread need not switch threads themselves.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Yodo1Advert.onDestroy(activity);
            }
        });
    }

    static public void onResume() {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Yodo1Advert.onResume(activity);
            }
        });
    }

    static public void onPause() {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Yodo1Advert.onPause(activity);
            }
        });
    }

    static public void onStart() {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Yodo1Advert.onStart(activity);
            }
        });
    }

    static public void onStop() {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Yodo1Advert.onStop(activity);
            }
        });
    }

    static public void onRestart() {
    }

    static public Activity getActivity() {
        return activity;
    }

    static public void unitySendMessage(String gameObject, String methodName,
                                        String msg) {
        Logger.info(
                "Yodo1SDK, Android call Unity --- callname ：  " + methodName + "   sendMsg:  "
                        + msg);
        // Without a listener, before initSDK or onCreate, the message is only logged and then
        // dropped.
        if (listener != null) {
            listener.unitySendMessage(gameObject, methodName, msg);
        }
    }
}
