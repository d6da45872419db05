// Stand-in for the Pangle (Toutiao) ads SDK's TTAdSdk entry point (not served here): init logs the
// config it got, and getAdManager hands out the one TTAdManager.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.util.Log;

public class TTAdSdk {
    static final String TAG = "Pangle";

    private static final TTAdManager adManager = new TTAdManager();

    /**
     * Nothing is set up beyond the logging, unlike the Pangle SDK, whose init must run before ads
     * can load; ads load here without it.
     */
    public static void init(Context context, TTAdConfig config) {
        Log.i(TAG, "init appId=" + config.appId + " appName=" + config.appName);
        Log.i(TAG, "init options " + config.describe());
    }

    public static TTAdManager getAdManager() {
        return adManager;
    }
}
