// Stand-in for the GDT (Tencent Youlianghui) ads SDK's UnifiedInterstitialAD (not served here):
// only the popup show and close that the plug-in calls, each logged.
package com.qq.e.ads.interstitial2;

import android.util.Log;

public class UnifiedInterstitialAD {
    private static final String TAG = "GDT";

    /**
     * Only logs; the real one shows the ad.
     */
    public void showAsPopupWindow() {
        Log.i(TAG, "interstitial showAsPopupWindow");
    }

    public void close() {
        Log.i(TAG, "interstitial close");
    }
}
