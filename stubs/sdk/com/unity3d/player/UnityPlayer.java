/*
 * Stand-in for the Unity player (the engine is not rebuilt): a plain view that records the
 * lifecycle calls it gets and the messages the app sends to Unity, for the start and tests to read.
 */
package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer extends FrameLayout {
    /** Messages sent to Unity, as "gameObject.method(message)". */
    public static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());
    /** Lifecycle calls the player got, in order. */
    public final List<String> calls = new ArrayList<String>();

    public UnityPlayer(Context context) {
        super(context);
        setBackgroundColor(0xFF202840);
        setFocusable(true);
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        String line = gameObject + "." + method + "(" + message + ")";
        Log.i("Unity", line);
        messages.add(line);
    }

    public void start() {
        calls.add("start");
    }

    public void resume() {
        calls.add("resume");
    }

    public void pause() {
        calls.add("pause");
    }

    public void stop() {
        calls.add("stop");
    }

    public void quit() {
        calls.add("quit");
    }

    public void lowMemory() {
        calls.add("lowMemory");
    }

    public void configurationChanged(Configuration configuration) {
        calls.add("configurationChanged");
    }

    public void windowFocusChanged(boolean hasFocus) {
        calls.add("windowFocusChanged");
    }

    public boolean injectEvent(KeyEvent event) {
        return false;
    }
}
