/*
 * Loads several native express ads from the com.qq.e SDK in one request and rotates them inside an
 * overlay frame added to the activity's content, switching to the next ad every intervalSeconds
 * while visible. show starts the load on the UI thread, and onADLoaded stores the returned list
 * and its size. setLayout fixes the pixel size and bottom gap. setVisible(true) advances the
 * index, places that ad through showAd and starts a chain of one-shot timers that repeats the
 * step, while setVisible(false) stops the chain and hides the current view. index, visible, views
 * and timer are touched both from the timer's thread and from the UI thread. Call setListener and
 * show before anything else, because the callbacks and the later methods use the listener and
 * activity without null checks.
 */
package com.ralnovia.ads;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.ralnovia.ad.base.NativeListener;
import com.mirevel.ActivityProvider;
import com.mirevel.AdDayConfig;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class GdtNativeAd extends com.ralnovia.ad.base.NativeAd {
    private Activity activity;
    private NativeListener nativeListener;
    private FrameLayout overlay;
    /**
     * Delay between rotations, in seconds. The value 4 becomes a 4000 ms timer delay in
     * scheduleRefresh.
     */
    private int intervalSeconds = 4;
    private List<NativeExpressADView> views;
    private int adCount;
    /**
     * Starts at -1, so the first setVisible(true) moves to index 0.
     */
    private int index = -1;
    private int loadState = 0; // 0 - not loaded, 1- loading, 2 - loaded
    private NativeExpressADView currentView;
    private boolean visible = false;
    private Timer timer;

    private int adWidth = 0;
    private int adHeight = 0;
    private int marginLeft = 0;
    private int marginBottom = 0;

    @Override
    public void show(FrameLayout flLayout) {
        // The "n" config override is read again here, so a value that appears after init still
        // applies to this load.
        String newCodeId = AdDayConfig.getInstance().getAdValue("n");
        if (!newCodeId.equals("")) {
            appId = AdDayConfig.getInstance().appId;
            codeId = newCodeId;
        }

        activity = ActivityProvider.getInstance().getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    loadState = 1;
                    // The ads are requested at 640 x 360. showAd later resizes each view to the
                    // size from setLayout.
                    NativeExpressAD mADManager = new NativeExpressAD(activity, new ADSize(640, 360),
                            codeId,
                            new NativeExpressAD.NativeExpressADListener() {

                                @Override
                                public void onNoAD(AdError adError) {
                                    // The listener is not checked for null in any of these
                                    // callbacks.
                                    nativeListener.onFailed("GDTNativeView:OnFailed", codeId, extra);
                                }

                                @Override
                                public void onADLoaded(List<NativeExpressADView> list) {
                                    // adCount fixes the wrap-around range that setVisible and the
                                    // timer chain use.
                                    views = list;
                                    adCount = views.size();
                                    loadState = 2;
                                    nativeListener.onReady("GDTNativeView:OnReady", "android", codeId, extra);
                                }

                                @Override
                                public void onRenderFail(NativeExpressADView nativeExpressADView) {

                                }

                                @Override
                                public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                                }

                                @Override
                                public void onADExposure(NativeExpressADView nativeExpressADView) {

                                }

                                @Override
                                public void onADClicked(NativeExpressADView nativeExpressADView) {
                                }

                                @Override
                                public void onADClosed(NativeExpressADView nativeExpressADView) {
                                }

                                @Override
                                public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
                                }

                                @Override
                                public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
                                }

                                @Override
                                public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
                                }
                            });
                    // Asks for five ads. The rotation uses however many the list actually holds.
                    mADManager.loadAD(5);
                } catch (Exception e) {
                    // A construction or load exception reports a failure and drops the current
                    // view reference.
                    nativeListener.onFailed("GDTNativeView:OnFailed is null ", codeId, extra);
                    currentView = null;
                }
            }
        });
    }

    @Override
    public void setListener(NativeListener listener_) {
        nativeListener = listener_;
    }

    /**
     * All four values are pixels. bottom is the gap between the ad's bottom edge and the screen
     * bottom.
     */
    public void setLayout(int left, int bottom, int width, int height) {
        marginLeft = left;
        marginBottom = bottom;
        adWidth = width;
        adHeight = height;
    }

    @Override
    public void init(String appId_, String codeId_, String extra_) {
        appId = appId_;
        codeId = codeId_;
        extra = extra_;

        String newCodeId = AdDayConfig.getInstance().getAdValue("n");
        if (!newCodeId.equals("")) {
            appId = AdDayConfig.getInstance().appId;
            codeId = newCodeId;
        }
    }

    /**
     * Each call with true advances one ad and restarts the timer, even when the overlay is already
     * visible. For example, with 3 ads and index 2, the index wraps to 0. An empty or missing list
     * makes showAd throw, and that exception is only logged.
     */
    public void setVisible(boolean visible_) {
        visible = visible_;
        if (visible == true) {
            index++;
            if (index >= adCount) {
                index = 0;
            }
            showAd();
            scheduleRefresh();
        } else {
            // The timer is cancelled before hiding, so a pending tick cannot bring the ad back. A
            // tick that is already running also checks visible before it shows anything.
            cancelTimer();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (currentView != null) {
                        try {
                            currentView.setVisibility(View.INVISIBLE);
                        } catch (Exception e) {
                        }
                    }
                }
            });
        }
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Uses a one-shot schedule rather than a fixed rate. Each run advances the index and arms the
     * next run, so with 3 ads and 4 s the ads go 0, 1, 2, 0 at roughly 4 s steps for as long as
     * visible stays true.
     */
    private void scheduleRefresh() {
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
        this.timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // The Timer running this task is cancelled, so its thread ends after this run, and
                // scheduleRefresh creates a new one. The chain stops once visible is false.
                cancelTimer();
                if (visible) {
                    index++;
                    if (index >= adCount) {
                        index = 0;
                    }
                    showAd();
                    scheduleRefresh();
                }
            }
        };
        timer.schedule(task, intervalSeconds * 1000);
    }

    /**
     * Runs on the UI thread. It creates the overlay once, sizes it from setLayout, swaps in the
     * view at index, then renders it and resizes it in dp.
     */
    private void showAd() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                try {
                    if (overlay == null) {
                        overlay = new FrameLayout(activity);
                        // The overlay is added to the activity's content only once. Later calls
                        // reuse it until destroy removes it.
                        activity.addContentView(overlay, new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT));
                    }

                    DisplayMetrics dm = new DisplayMetrics();
                    WindowManager  wm = activity.getWindowManager();
                    wm.getDefaultDisplay().getMetrics(dm);
                    int displayHeight = dm.heightPixels;
                    int displayWidth = dm.widthPixels;

                    FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(
                            adWidth,
                            adHeight,
                            Gravity.CENTER_HORIZONTAL);
                    fl.bottomMargin = marginBottom;
                    // Places the overlay's top edge so that its bottom edge sits marginBottom
                    // above the display bottom. For example, display height 1920, marginBottom 100
                    // and adHeight 300 give topMargin 1520.
                    fl.topMargin = displayHeight - marginBottom - adHeight;

                    overlay.setLayoutParams(fl);

                    // The previous view is only hidden. It stays in the container until destroy.
                    if (currentView != null) {
                        currentView.setVisibility(View.INVISIBLE);
                    }
                    currentView = views.get(index);

                    // A view shown in an earlier rotation is still a child of the overlay. It is
                    // detached first because addView throws for a child that already has a parent.
                    ViewGroup parent = (ViewGroup) currentView.getParent();
                    if (parent != null) {
                        parent.removeView(currentView);
                    }

                    float scale = dm.density;

                    // Converts pixels to dp with rounding. For example, a width of 605 at density
                    // 3.0 gives 201.67 + 0.5, which is truncated to 202.
                    int toshowWidth = (int) ((adWidth / scale) + 0.5f);
                    int toshowHeight = (int) ((adHeight / scale) + 0.5f);

                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    currentView.setLayoutParams(layoutParams);
                    currentView.setVisibility(View.VISIBLE);
                    overlay.addView(currentView, layoutParams);
                    currentView.render();

                    currentView.setAdSize(new ADSize(toshowWidth, toshowHeight));
                } catch (Exception e) {
                    // Any exception in the swap, including an out-of-range index or a missing
                    // list, is only logged.
                    Log.i("unity", e.toString());
                }
            }
        });
    }

    @Override
    public void destroy() {
        // The timer and current view are cleared at once. The overlay and the views are torn down
        // later on the UI thread, which needs activity from show.
        cancelTimer();
        currentView = null;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (overlay != null) {
                    overlay.removeAllViews();
                    ViewGroup parent = (ViewGroup) overlay.getParent();
                    if (parent != null) {
                        parent.removeView(overlay);
                    }
                }
                overlay = null;
                try {
                    if (views != null) {
                        // Destroys every loaded view, from index 0 to adCount - 1, then drops the
                        // list. index and adCount are not reset, so a later setVisible(true) fails
                        // inside showAd and is logged.
                        for (int i = 1; i <= adCount; i++) {
                            views.get(i - 1).destroy();
                        }
                        views.clear();
                        views = null;
                    }
                } catch (Exception e) {
                }
            }
        });
    }
}
