package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.InputEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Unity engine's player view, which is not part of this project. It draws
 * nothing; it keeps what it is sent (input events, messages and lifecycle calls) so that a run
 * can read it back.
 */
public class UnityPlayer extends FrameLayout {
    public static Activity currentActivity;
    /** Each message as {gameObject, method, argument}. */
    public static final List<String[]> messages = new ArrayList<String[]>();

    public final List<InputEvent> events = new ArrayList<InputEvent>();
    /** Lifecycle and window calls by name, such as "pause" or "windowFocusChanged:true". */
    public final List<String> calls = new ArrayList<String>();
    private final Bundle settings = new Bundle();

    public UnityPlayer(Context context) {
        super(context);
        currentActivity = (Activity) context;
    }

    /**
     * Here the message is only recorded. In Unity, it calls the named method on the named
     * GameObject.
     */
    public static void UnitySendMessage(String gameObject, String method, String argument) {
        messages.add(new String[] {gameObject, method, argument});
    }

    public Bundle getSettings() {
        return settings;
    }

    public boolean injectEvent(InputEvent event) {
        events.add(event);
        return true;
    }

    public void configurationChanged(Configuration configuration) {
        calls.add("configurationChanged");
    }

    public void windowFocusChanged(boolean hasFocus) {
        calls.add("windowFocusChanged:" + hasFocus);
    }

    public void pause() {
        calls.add("pause");
    }

    public void resume() {
        calls.add("resume");
    }

    public void quit() {
        calls.add("quit");
    }
}
