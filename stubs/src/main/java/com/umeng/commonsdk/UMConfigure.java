// Stand-in for the Umeng analytics SDK's start-up call (not served here): shows what it got.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    /**
     * Only logs; Umeng's starts its SDK.
     */
    public static void init(Context context, int deviceType, String pushSecret) {
        Log.i("Umeng", "init package=" + context.getPackageName() + " deviceType=" + deviceType + " pushSecret=" + pushSecret);
    }
}
