// Stand-in for the Pangle (Toutiao) ads SDK's TTFullScreenVideoAd (not served here): showing it
// reports show, completion and close, in that order on the main thread.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class TTFullScreenVideoAd {
    private final AdSlot slot;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private FullScreenVideoAdInteractionListener listener;

    TTFullScreenVideoAd(AdSlot slot) {
        this.slot = slot;
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * The activity is only logged and no video plays in this stub, unlike the Pangle SDK, which
     * plays the ad on its own screen until the user closes it; onAdVideoBarClick and
     * onSkippedVideo are never called here.
     */
    public void showFullScreenVideoAd(Activity activity) {
        Log.i(TTAdSdk.TAG, "showFullScreenVideoAd codeId=" + slot.codeId + " activity=" + activity);
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.i(TTAdSdk.TAG, "full screen video onAdShow codeId=" + slot.codeId);
                if (listener != null) {
                    listener.onAdShow();
                }
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.i(TTAdSdk.TAG, "full screen video onVideoComplete codeId=" + slot.codeId);
                if (listener != null) {
                    listener.onVideoComplete();
                }
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.i(TTAdSdk.TAG, "full screen video onAdClose codeId=" + slot.codeId);
                if (listener != null) {
                    listener.onAdClose();
                }
            }
        });
    }

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }
}
