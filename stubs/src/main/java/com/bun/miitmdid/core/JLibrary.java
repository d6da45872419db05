// Stand-in for the MSA device-id SDK's library loader (not served here).
package com.bun.miitmdid.core;

import android.content.Context;
import android.util.Log;

/**
 * Only logs the package name.
 */
public class JLibrary {
    public static void InitEntry(Context context) {
        Log.i("MSA", "InitEntry " + context.getPackageName());
    }
}
