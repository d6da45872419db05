// Stand-in for the Kuaishou ads SDK's KsFullScreenVideoAd (not served here): a loaded full-screen
// video that reports its play start, end and page dismissal in order on the main thread.
package com.kwad.sdk.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class KsFullScreenVideoAd {
    private static final String TAG = "Kuaishou";

    public interface FullScreenVideoAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayStart();

        void onVideoPlayEnd();

        void onSkippedVideo();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final long posId;
    private FullScreenVideoAdInteractionListener listener;

    KsFullScreenVideoAd(long posId) {
        this.posId = posId;
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * The activity is ignored and no video plays in this stub, unlike the Kuaishou SDK, which
     * plays the ad on its own screen; onAdClicked, onVideoPlayError and onSkippedVideo are never
     * called here.
     */
    public void showFullScreenVideoAd(Activity activity, KsVideoPlayConfig config) {
        Log.i(TAG, "showFullScreenVideoAd posId=" + posId
                + " landscape=" + (config != null && config.showLandscape));
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "full-screen video play start posId=" + posId);
                if (listener != null) {
                    listener.onVideoPlayStart();
                }
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "full-screen video play end posId=" + posId);
                if (listener != null) {
                    listener.onVideoPlayEnd();
                }
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "full-screen video page dismiss posId=" + posId);
                if (listener != null) {
                    listener.onPageDismiss();
                }
            }
        });
    }
}
