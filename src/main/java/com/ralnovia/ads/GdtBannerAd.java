/*
 * Shows a banner ad from the com.qq.e banner SDK inside the frame passed to show, and forwards the
 * SDK's receive, exposure, click, close and no-ad events to the inherited listener with fixed tag
 * strings. show builds the SDK view on the UI thread, loads it and adds it to that frame.
 * setPosition and setHidden store placement and visibility in inherited fields, and updateLayout
 * applies them to the view. The callbacks, destroy and the layout methods share one view field,
 * which close, no-ad and destroy set to null, so later layout and visibility calls then do
 * nothing. init has to run before show, because show passes codeId to the SDK.
 */
package com.ralnovia.ads;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.mirevel.ActivityProvider;
import com.mirevel.AdDayConfig;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

public class GdtBannerAd extends com.ralnovia.ad.base.BannerAd {
    private Activity activity;
    private UnifiedBannerView unifiedBannerView;

    /**
     * Stays 0 until show's UI runnable reads the display height. updateLayout passes this value as
     * the view's width in every position branch.
     */
    private int screenHeight = 0;
    @Override
    public void show(FrameLayout flLayout) {
        // Stored before posting the runnable, so the callbacks, destroy and updateLayout all work
        // on the same frame.
        container = flLayout;
        activity = ActivityProvider.getInstance().getActivity();
        // All view creation and container changes for show happen inside this runnable on the UI
        // thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DisplayMetrics outMetrics = activity.getResources().getDisplayMetrics();
                screenHeight = outMetrics.heightPixels;
                // Banner height is derived from screen height. For example, 1080 px gives 1080 /
                // 6.4 = 168.75, truncated to 168, which is reported to the listener on exposure.
                heightPx = (int)(screenHeight / 6.4f);

                // An exception from building or loading the SDK view reaches the listener as a
                // failure with a dex tag. The view is then neither added nor laid out.
                try {
                    unifiedBannerView = new UnifiedBannerView(activity, codeId, new UnifiedBannerADListener() {
                        @Override
                        public void onADExposure() {
                            // Exposure reports the height computed above and reapplies the layout,
                            // so the view picks up the current position and hidden flag.
                            listener.onShow("GDTBanner2:OnShow", heightPx);
                            updateLayout();
                        }

                        @Override
                        public void onADOpenOverlay() {

                        }

                        @Override
                        public void onADLeftApplication() {

                        }

                        @Override
                        public void onADCloseOverlay() {

                        }

                        @Override
                        public void onADClosed() {
                            // Detaches and releases the view, then clears the field, and only then
                            // notifies the listener. After this, updateLayout and setHidden skip
                            // their work because the field is null.
                            container.removeView(unifiedBannerView);
                            unifiedBannerView.destroy();
                            unifiedBannerView = null;
                            listener.onClose("GDTBanner2:OnClose");
                        }

                        @Override
                        public void onADClicked() {
                            listener.onClick("GDTBanner2:OnClick");
                        }
                        @Override
                        public void onADReceive() {
                            listener.onReady("GDTBanner2:OnReady");
                        }
                        @Override
                        public void onNoAD(AdError adError) {
                            // Same teardown as on close, but the listener is told about a failure
                            // instead.
                            container.removeView(unifiedBannerView);
                            if(unifiedBannerView!=null) {
                                unifiedBannerView.destroy();
                            }
                            unifiedBannerView = null;
                            listener.onFailed("GDTBanner2:OnFailed");
                        }
                    });
                    // The view goes into the frame right after loading starts, not when the ad
                    // arrives. hidden is reset to false, so updateLayout makes the view visible.
                    unifiedBannerView.loadAD();

                    container.addView(unifiedBannerView);
                    hidden = false;
                    updateLayout();
                } catch (Exception e) {
                    listener.onFailed("GDTBanner2:OnFailed : dex failed");
                }
            }});
    }

    @Override
    public void destroy() {
        // The null check runs on the calling thread and the removal runs later on the UI thread.
        // Exceptions thrown during removal are swallowed.
        if (unifiedBannerView != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        container.removeView(unifiedBannerView);
                        unifiedBannerView.destroy();
                        unifiedBannerView = null;
                    } catch (Exception e) {

                    }
                }
            });
        }
    }

    @Override
    public void init(String appId_, String codeId_) {
        appId = appId_;
        codeId = codeId_;

        // A non-empty config value under "b" replaces both ids: the code id with that value and
        // the app id with the config's app id. An empty value keeps the ids passed in.
        String newCodeId = AdDayConfig.getInstance().getAdValue("b");
        if (!newCodeId.equals("")) {
            codeId = newCodeId;
            appId = AdDayConfig.getInstance().appId;
        }
    }

    @Override
    public void setPosition(String position, int paddingPx) {
        // Repositioning always clears hidden, so a hidden banner becomes visible again once
        // updateLayout runs.
        hidden = false;
        this.position = position;
        this.marginPx = paddingPx;
        updateLayout();
    }

    @Override
    public void setHidden(final boolean hidden) {
        // The flag is stored even when there is no view yet. Note that show resets it to false
        // before it calls updateLayout.
        this.hidden = hidden;
        if (unifiedBannerView != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Checked again because close, no-ad or destroy can clear the view between
                    // posting and running.
                    if (unifiedBannerView != null) {
                        if (hidden == true) {
                            unifiedBannerView.setVisibility(View.GONE);
                        } else {
                            unifiedBannerView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }
    }

    /**
     * Builds layout params on the calling thread and applies them on the UI thread, together with
     * the visibility implied by hidden. "TOP" centres the view horizontally at the top. "BOTTOM"
     * adds bottom gravity. "CUSTOM_TOP" and "CUSTOM_BOTTOM" also push the view marginPx away from
     * that edge. Any other string gets the same params as "TOP".
     */
    public void updateLayout() {
        if (unifiedBannerView !=null) {
            FrameLayout.LayoutParams fl = null;
            if (position.equals("TOP")) {
                fl = new FrameLayout.LayoutParams(
                        screenHeight,
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        Gravity.CENTER_HORIZONTAL);
            } else if (position.equals("BOTTOM")) {
                fl = new FrameLayout.LayoutParams(
                        screenHeight,
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
            } else if (position.equals("CUSTOM_TOP")) {
                fl = new FrameLayout.LayoutParams(
                        screenHeight,
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        Gravity.CENTER_HORIZONTAL|Gravity.TOP);
                fl.setMargins(0, marginPx, 0, 0);
            } else if (position.equals("CUSTOM_BOTTOM")) {
                fl = new FrameLayout.LayoutParams(
                        screenHeight,
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
                // For example, marginPx 40 leaves the banner's bottom edge 40 px above the bottom
                // of the frame.
                fl.setMargins(0, 0, 0, marginPx);
            } else {
                fl = new FrameLayout.LayoutParams(
                        screenHeight,
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        Gravity.CENTER_HORIZONTAL);
            }

            final FrameLayout.LayoutParams layoutParams = fl;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The view may have been cleared after the params were built, so it is checked
                    // again here.
                    if (unifiedBannerView != null) {
                        unifiedBannerView.setLayoutParams(layoutParams);
                        if (hidden == false) {
                            unifiedBannerView.setVisibility(View.VISIBLE);
                        } else {
                            unifiedBannerView.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
    }
}
