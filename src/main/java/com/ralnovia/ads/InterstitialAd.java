/*
 * Shows a com.qq.e unified interstitial as a popup and reports its end to a splash listener, with
 * progress tracked in an integer state. release acts only in state 2 or 4. In state 2 with an ad
 * present, it moves to state 3, shows the popup and arms a five-second auto-close. In state 2
 * without an ad, or in state 4, it restores landscape and reports the close at once. init only
 * stores the ids.
 */
package com.ralnovia.ads;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.ralnovia.ad.base.AdCallback;
import com.ralnovia.ad.base.SplashListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;

import java.util.Timer;
import java.util.TimerTask;

public class InterstitialAd extends AdCallback {
    private Activity activity;

    private UnifiedInterstitialAD interstitialAd;

    String appId;
    String posId;

    private SplashListener callback;
    /**
     * Set once a close has been reported. The auto-close timer checks it so it does not close the
     * ad again.
     */
    private boolean closed = false;
    private int state = 0;
    private boolean shown = false;

    @Override
    public void init(String appId_, String codeId_) {
        appId = appId_;
        posId = codeId_;
    }

    @Override
    public void release() {
        // Set on entry whatever the state, including states in which release does nothing else.
        shown = true;
        if (state == 2) {
            if (interstitialAd != null) {
                state = 3;
                scheduleAutoClose();
                interstitialAd.showAsPopupWindow();
            } else {
                // Landscape is restored before the close callback.
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                callback.onClose("GDTSplash:OnClose");
                closed = true;
            }
        } else if (state == 4) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            callback.onClose("GDTSplash:OnClose");
            closed = true;
        }
    }

    /**
     * Arms a single task 5000 ms from now. If no close has been reported by then, it closes the ad
     * on the UI thread.
     */
    private void scheduleAutoClose() {
        final Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // The only task, so its Timer thread ends after this run.
                timer.cancel();
                if (closed == false) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (interstitialAd != null) {
                                interstitialAd.close();
                            }
                        }
                    });
                }
            }
        };
        timer.schedule(task, 5 * 1000);
    }
}
