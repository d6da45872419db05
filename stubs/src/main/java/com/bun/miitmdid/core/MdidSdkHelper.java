// Stand-in for the MSA device-id SDK (not served here). The device's OAID is the system property
// "msa.oaid"; without it the device is unsupported.
package com.bun.miitmdid.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

/**
 * The result depends only on the msa.oaid property and is posted to the main looper; context and
 * logEnabled are ignored.
 */
public class MdidSdkHelper {
    private static final int DEVICE_NOSUPPORT = 1008612;
    private static final int RESULT_DELAY = 1008614;

    /**
     * Returns the status code at once; the listener hears OnSupport afterwards.
     */
    public static int InitSdk(Context context, boolean logEnabled, final IIdentifierListener listener) {
        final String oaid = System.getProperty("msa.oaid");
        Log.i("MSA", "InitSdk oaid=" + oaid);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (oaid == null) {
                    listener.OnSupport(false, null);
                } else {
                    listener.OnSupport(true, new IdSupplier() {
                        @Override
                        public String getOAID() {
                            return oaid;
                        }
                    });
                }
            }
        });
        return oaid == null ? DEVICE_NOSUPPORT : RESULT_DELAY;
    }
}
