// Stand-in for the GDT (Tencent Youlianghui) ads SDK's GDTADManager (not served here): it starts
// the SDK by logging the app id it is given.
package com.qq.e.comm.managers;

import android.content.Context;
import android.util.Log;

public class GDTADManager {
    private static final String TAG = "GDT";
    private static final GDTADManager INSTANCE = new GDTADManager();

    private GDTADManager() {
    }

    public static GDTADManager getInstance() {
        return INSTANCE;
    }

    /**
     * Only logs; the real call initializes the SDK.
     */
    public void initWith(Context context, String appId) {
        Log.i(TAG, "init appId=" + appId);
    }
}
