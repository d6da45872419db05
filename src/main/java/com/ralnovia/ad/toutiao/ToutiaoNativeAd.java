/*
 * Loads one TTAdSdk native express ad and displays it in a full-width overlay placed near the
 * bottom of the screen, sized by setSize. show applies the "n" config override, sends the request
 * on the UI thread, and reports onReady or onFailed to nativeListener. setVisible(false) hides the
 * ad view and makes the overlay transparent without detaching either. The overlay's white
 * background stays transparent until the SDK reports the ad shown, and it is cleared again on
 * render failure or hide. destroy removes the overlay and destroys the ad, and a dislike choice
 * also leads to destroy.
 */
package com.ralnovia.ad.toutiao;

import android.app.Activity;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ralnovia.ad.base.NativeAd;
import com.ralnovia.ad.base.NativeListener;
import com.mirevel.ActivityProvider;
import com.mirevel.AdDayConfigMirror;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;
import java.util.Timer;

/**
 * The ad is drawn in its own overlay. show only loads; setVisible(true) attaches and renders. show
 * must run first, because it sets activity, which setVisible and destroy use.
 */
public class ToutiaoNativeAd extends NativeAd {
    /**
     * Set only in show and used for every later post to the UI thread.
     */
    private Activity activity;
    private TTNativeExpressAd expressAd;
    private NativeListener nativeListener;
    private int refreshInterval = 4;
    /**
     * Set to 1 when the request is sent and to 2 once an ad is stored and ready; errors do not
     * change it.
     */
    private int state = 0;
    /**
     * The last value passed to setVisible.
     */
    private boolean visible = false;
    private FrameLayout overlay;
    private Timer refreshTimer;
    private int offsetX = 0;
    /**
     * Gap in pixels between the overlay's bottom edge and the screen bottom, used in showAd.
     */
    private int bottomMargin = 0;
    /**
     * These are static, so a size set through setSize on any instance applies to the overlay of
     * every instance.
     */
    public static int adWidth = 0;
    public static int adHeight = 0;

    @Override
    public void show(FrameLayout container) {
        // The "n" override is checked here as well as in init, so a value that arrives after init
        // still applies to this request.
        String nv = AdDayConfigMirror.getInstance().getAdValue("n");
        if (!nv.equals("")) {
            this.appId = AdDayConfigMirror.getInstance().appId;
            this.codeId = nv;
        }
        this.activity = ActivityProvider.getInstance().getActivity();
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TTAdNative ttan = TTAdSdk.getAdManager().createAdNative(ToutiaoNativeAd.this.activity);
                try {
                    ToutiaoNativeAd.this.state = 1;
                    // Requests a single ad with a 320x180 express size and a 640x360 image size.
                    // setSize does not change the request, only the overlay.
                    ttan.loadNativeExpressAd(new AdSlot.Builder().setCodeId(ToutiaoNativeAd.this.codeId).setSupportDeepLink(true).setExpressViewAcceptedSize(320, 180).setImageAcceptedSize(640,360).setAdCount(1).build(), new TTAdNative.NativeExpressAdListener() {
                        @Override
                        public void onError(int code, String message) {
                            // nativeListener is used without a null check, so setListener must run
                            // before show.
                            nativeListener.onFailed("TTNativeView:OnFailed", codeId, extra);
                        }

                        @Override
                        public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                            if (ads == null || ads.size() == 0) {
                                // A null or empty result is reported as a failure, and expressAd
                                // keeps whatever it held before.
                                nativeListener.onFailed("TTNativeView:OnFailed", codeId, extra);
                                return;
                            }
                            // Only the first ad in the list is kept.
                            expressAd = ads.get(0);
                            expressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                                @Override
                                public void onAdClicked(View view, int type) {
                                }

                                @Override
                                public void onAdShow(View view, int type) {
                                    if (overlay != null) {
                                        // The overlay's white background becomes opaque only once
                                        // the SDK reports the ad shown, so the box stays
                                        // transparent while the ad loads and renders.
                                        overlay.getBackground().setAlpha(255);
                                    }
                                }

                                @Override
                                public void onRenderFail(View view, String msg, int code) {
                                    if (overlay != null) {
                                        // If rendering fails, the background is made transparent
                                        // again and the view stays attached.
                                        overlay.getBackground().setAlpha(0);
                                    }
                                }

                                @Override
                                public void onRenderSuccess(View view, float width, float height) {

                                }
                            });
                            expressAd.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
                                @Override
                                public void onSelected(int i, String s) {
                                    // A dislike tears down the whole overlay through destroy, not
                                    // just this view.
                                    destroy();
                                }

                                @Override
                                public void onCancel() {

                                }

                                @Override
                                public void onRefuse() {

                                }
                            });
                            // Ready is reported only once the ad is stored and its callbacks are
                            // attached, so the listener can show it at once.
                            state = 2;
                            nativeListener.onReady("TTNativeView:OnReady", "android", codeId, extra);
                        }
                    });
                } catch (Exception e1) {
                    // If sending the request throws, the overlay is made transparent, the failure
                    // is reported with its own message, and expressAd is dropped.
                    if (overlay != null) {
                        overlay.getBackground().setAlpha(0);
                    }
                    nativeListener.onFailed("TTNativeView:OnFailed is null ", codeId, extra);
                    expressAd = null;
                }
            }
        });
    }

    @Override
    public void setListener(NativeListener listener) {
        // This overrides the base, so callbacks go to nativeListener and the inherited listener
        // field stays unset.
        this.nativeListener = listener;
    }

    /**
     * Takes pixel values for the overlay and must run before setVisible(true), because showAd
     * reads adWidth, adHeight and bottomMargin.
     */
    public void setSize(int marginLeft, int marginBottom, int w, int h) {
        this.offsetX = marginLeft;
        this.bottomMargin = marginBottom;
        ToutiaoNativeAd.adWidth = w;
        ToutiaoNativeAd.adHeight = h;
    }

    /**
     * Does nothing when no timer is set, and the field is cleared so a second call also does
     * nothing.
     */
    private void stopRefresh() {
        if (this.refreshTimer != null) {
            this.refreshTimer.cancel();
            this.refreshTimer = null;
        }
    }

    @Override
    public void init(String appId, String codeId, String extra) {
        this.appId = appId;
        this.codeId = codeId;
        this.extra = extra;

        // A non-empty "n" config value replaces both the app id and the code id; show runs the
        // same check again before loading.
        String nv = AdDayConfigMirror.getInstance().getAdValue("n");
        if (!nv.equals("")) {
            this.appId = AdDayConfigMirror.getInstance().appId;
            this.codeId = nv;
        }
    }

    /**
     * true hands off to showAd. false stops the timer and, on the UI thread, makes the overlay
     * transparent and the ad view invisible but keeps both attached, so a later true reuses them.
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
        if (visible) {
            showAd();
        } else {
            stopRefresh();
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (overlay != null) {
                        overlay.getBackground().setAlpha(0);
                    }
                    if (expressAd != null) {
                        // Errors from getting or hiding the ad view are ignored here.
                        try { expressAd.getExpressAdView().setVisibility(View.INVISIBLE); } catch (Exception e2) {}
                    }
                }
            });
        }
    }

    private void showAd() {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The overlay is created once and added over the activity content. destroy
                    // clears it, so the next call makes a new one.
                    if (overlay == null) {
                        overlay = new FrameLayout(activity);
                        activity.addContentView(overlay, new ViewGroup.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                    }
                    DisplayMetrics dm = new DisplayMetrics();
                    activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
                    int screenHeight = dm.heightPixels;
                    int screenWidth = dm.widthPixels;

                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(adWidth, adHeight, Gravity.CENTER_HORIZONTAL);
                    // The overlay is centered horizontally and pushed down by a top margin so that
                    // its bottom edge sits bottomMargin above the screen bottom. For example,
                    // screen height 1920, bottomMargin 100 and adHeight 300 give a top margin of
                    // 1920 - 100 - 300 = 1520, so the overlay spans 1520 to 1820.
                    lp.setMargins(0, screenHeight - bottomMargin - adHeight, 0, bottomMargin);
                    overlay.setLayoutParams(lp);
                    // On every call, the background is reset to transparent white, and onAdShow
                    // later raises the alpha to 255.
                    overlay.setBackgroundColor(Color.WHITE);
                    overlay.getBackground().setAlpha(0);
                    if (expressAd != null) {
                        expressAd.getExpressAdView().setVisibility(View.INVISIBLE);
                    }

                    // From here on expressAd is used without a null check. If no ad has loaded,
                    // the exception is caught and logged below and nothing is shown, although a
                    // newly created overlay stays attached.
                    ViewGroup old =  (ViewGroup) expressAd.getExpressAdView().getParent();
                    // The ad view is first detached from any earlier parent; a view can have only
                    // one parent, and addView throws if it already has one.
                    if (old != null) {
                        old.removeView(expressAd.getExpressAdView());
                    }

                    FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    expressAd.getExpressAdView().setLayoutParams(lp2);
                    expressAd.getExpressAdView().setVisibility(View.VISIBLE);
                    overlay.addView(expressAd.getExpressAdView(), lp2);
                    // render runs each time the view is attached, so every setVisible(true)
                    // renders the ad again.
                    expressAd.render();
                } catch (Exception e) {
                    Log.i("unity", e.toString());
                }
            }
        });
    }

    @Override
    public void destroy() {
        // The timer stops at once. Then, on the UI thread, the overlay is emptied and detached and
        // the ad is destroyed. Both fields end up null, so the next setVisible(true) creates a
        // fresh overlay but finds no ad until show loads a new one.
        stopRefresh();
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (overlay != null) {
                    overlay.removeAllViews();
                    ViewGroup old =  (ViewGroup) overlay.getParent();
                    if (old != null) {
                        old.removeView(overlay);
                    }
                }
                overlay = null;
                if (expressAd != null) {
                    expressAd.destroy();
                }
                expressAd = null;
            }
        });
    }
}
