// Stand-in for the Unity engine's UnityPlayer (the host is not rebuilt): it holds the activity
// the game runs in and shows each message the plug-in sends to the game's C# objects.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static Activity currentActivity;

    /**
     * Only logs; Unity invokes that object's method.
     */
    public static void UnitySendMessage(String object, String method, String message) {
        Log.i("UnitySendMessage", object + " " + method + " " + message);
    }
}
