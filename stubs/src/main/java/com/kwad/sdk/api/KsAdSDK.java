// Stand-in for the Kuaishou ads SDK's KsAdSDK (not served here): it starts the SDK by logging the
// app id it is given and hands out the load manager.
package com.kwad.sdk.api;

import android.content.Context;
import android.util.Log;

public class KsAdSDK {
    private static final String TAG = "Kuaishou";
    private static final KsLoadManager LOAD_MANAGER = new KsLoadManager();

    public static void init(Context context, SdkConfig config) {
        Log.i(TAG, "init appId=" + config.appId);
    }

    public static KsLoadManager getLoadManager() {
        return LOAD_MANAGER;
    }
}
