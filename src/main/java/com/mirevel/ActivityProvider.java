/*
 * Singleton bridge between the ad classes and Unity. getActivity reads UnityPlayer.currentActivity
 * on every call instead of keeping it, so it follows whatever activity the host last set.
 * sendUnityMessage passes object, method and message unchanged to UnitySendMessage.
 */
package com.mirevel;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

/**
 * Gives the ad classes the activity Unity runs in, and carries their messages back to Unity's
 * objects.
 */
public class ActivityProvider {
    private static final ActivityProvider instance = new ActivityProvider();

    private ActivityProvider() {
    }

    public static ActivityProvider getInstance() {
        return instance;
    }

    public Activity getActivity() {
        return UnityPlayer.currentActivity;
    }

    public void sendUnityMessage(String object, String method, String message) {
        UnityPlayer.UnitySendMessage(object, method, message);
    }
}
