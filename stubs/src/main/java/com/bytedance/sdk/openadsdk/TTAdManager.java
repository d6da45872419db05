// Stand-in for the Pangle (Toutiao) ads SDK's TTAdManager (not served here): makes a TTAdNative
// bound to the given Context.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.util.Log;

public class TTAdManager {
    TTAdManager() {
    }

    public TTAdNative createAdNative(Context context) {
        Log.i(TTAdSdk.TAG, "createAdNative context=" + context);
        return new TTAdNative(context);
    }
}
