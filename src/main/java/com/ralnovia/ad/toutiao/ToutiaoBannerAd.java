/*
 * Shows a banner through TTAdSdk's express banner API. show measures the screen on the UI thread,
 * sizes the banner from the screen height and sends the request. The load callback keeps the first
 * ad, wires its click, show, render and dislike callbacks, and starts rendering. Once rendering
 * succeeds, the view is added to the container and updateLayout places it by position and margin.
 * setPosition and setHidden only record values until an ad is held, and destroy acts only on a
 * held ad.
 */
package com.ralnovia.ad.toutiao;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.ralnovia.ad.base.BannerAd;
import com.mirevel.ActivityProvider;
import com.mirevel.AdDayConfigMirror;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

/**
 * The banner is as wide as the screen is high (screenHeight). heightPx, from the base, is the
 * banner's height.
 */
public class ToutiaoBannerAd extends BannerAd{
    /**
     * Set in show and used by every later post to the UI thread.
     */
    private Activity activity;
    private TTNativeExpressAd expressAd;
    /**
     * The rendered view, set in onRenderSuccess. It is the child that is added to and removed from
     * container.
     */
    private View expressView;
    private int screenHeight = 0;

    @Override
    public void show(FrameLayout container) {
        this.container = container;
        this.activity = ActivityProvider.getInstance().getActivity();
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DisplayMetrics dm = ToutiaoBannerAd.this.activity.getResources().getDisplayMetrics();
                ToutiaoBannerAd.this.screenHeight = dm.heightPixels;
                // The height is 100/640 of the screen height, matching the 640x100 image size
                // below. For example, a screen height of 1080 px gives 1080 * 100 / 640 = 168.75,
                // truncated to 168 px.
                ToutiaoBannerAd.this.heightPx = (int) (ToutiaoBannerAd.this.screenHeight * 100.0f / 640);
                float density = ToutiaoBannerAd.this.activity.getResources().getDisplayMetrics().density;
                // Pixel sizes are converted to dp with rounding for the express view size. For
                // example, 168 px at density 3 gives 56 + 0.5, cast to 56 dp; the width gives 1080
                // / 3 + 0.5 = 360.5, cast to 360 dp.
                int heightDp = (int)((ToutiaoBannerAd.this.heightPx / density) + 0.5f);
                int widthDp = (int)((ToutiaoBannerAd.this.screenHeight / density) + 0.5f);

                TTAdNative ttan = TTAdSdk.getAdManager().createAdNative(ToutiaoBannerAd.this.activity);
                try {
                    // Asks for two ads at the computed dp size, but the load callback uses only
                    // the first.
                    ttan.loadBannerExpressAd(new AdSlot.Builder().setCodeId(ToutiaoBannerAd.this.codeId).setSupportDeepLink(true).setAdCount(2).setExpressViewAcceptedSize(widthDp, heightDp).setImageAcceptedSize(640, 100).build(), new TTAdNative.NativeExpressAdListener() {
                        @Override
                        public void onError(int code, String message) {
                            ToutiaoBannerAd.this.expressAd = null;
                            // listener is called without a null check in every callback here, so
                            // setListener must run before show.
                            listener.onFailed("TTBanner:OnFailed "+message);
                        }

                        @Override
                        public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                            // A null or empty result is reported as a failure, and any previously
                            // held ad reference is dropped.
                            if (ads == null || ads.size() == 0) {
                                ToutiaoBannerAd.this.expressAd = null;
                                listener.onFailed("TTBanner:OnFailed ad is null");
                                return;
                            }
                            // The ad is kept only if it has an express view; otherwise it is
                            // reported as a failure and not stored.
                            if (ads.get(0).getExpressAdView() != null) {
                                ToutiaoBannerAd.this.expressAd = ads.get(0);
                                // Slide interval passed as 30 * 1000, which is 30000 milliseconds.
                                ToutiaoBannerAd.this.expressAd.setSlideIntervalTime(30 * 1000);
                                ToutiaoBannerAd.this.expressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                                    @Override
                                    public void onAdClicked(View view, int type) {
                                        listener.onClick("TTBanner:OnClick");
                                    }

                                    @Override
                                    public void onAdShow(View view, int type) {
                                        // The show event carries heightPx, which was computed in
                                        // show, so the caller learns the banner's pixel height.
                                        listener.onShow("TTBanner:OnShow", heightPx);
                                    }

                                    @Override
                                    public void onRenderFail(View view, String msg, int code) {
                                        listener.onFailed("TTBanner:OnFailed "+msg);
                                    }

                                    @Override
                                    public void onRenderSuccess(View view, float width, float height) {
                                        // The view joins the container only after rendering
                                        // succeeds, and updateLayout then gives it its position
                                        // and visibility.
                                        expressView = view;
                                        ToutiaoBannerAd.this.container.addView(view);
                                        updateLayout();
                                    }
                                });
                                ToutiaoBannerAd.this.expressAd.setDislikeCallback(ToutiaoBannerAd.this.activity, new TTAdDislike.DislikeInteractionCallback() {
                                    @Override
                                    public void onSelected(int i, String s) {
                                        // A dislike removes the view and destroys the ad.
                                        // expressAd becomes null, so updateLayout, setHidden and
                                        // destroy do nothing until the next show.
                                        if (expressView != null) {
                                            ToutiaoBannerAd.this.container.removeView(expressView);
                                        }
                                        ToutiaoBannerAd.this.expressAd.destroy();
                                        ToutiaoBannerAd.this.expressAd = null;
                                        listener.onClose("TTBanner:OnClose");
                                    }

                                    @Override
                                    public void onCancel() {

                                    }

                                    @Override
                                    public void onRefuse() {

                                    }
                                });
                                ToutiaoBannerAd.this.expressAd.render();
                                // expressView may still be unset until onRenderSuccess, and then
                                // this call changes nothing.
                                updateLayout();
                            } else {
                                ToutiaoBannerAd.this.expressAd = null;
                                listener.onFailed("TTBanner:OnFailed getBannerView is null");
                            }
                        }
                    });
                    // A new show clears hidden, so a banner hidden before it is visible again.
                    hidden = false;
                    // This runs as soon as the request is sent, before any load result, so it only
                    // affects an ad left from an earlier show.
                    updateLayout();
                } catch (Exception e) {
                    // Any exception while creating or sending the request is reported as a failure
                    // with a fixed message.
                    listener.onFailed("TTBanner:OnFailed : dex failed");
                }
            }
        });
    }

    @Override
    public void destroy() {
        // Nothing happens if no ad is held. On the UI thread, exceptions from removing the view or
        // destroying the ad are ignored.
        if (this.expressAd != null) {
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (expressView != null) {
                            container.removeView(expressView);
                        }
                        expressAd.destroy();
                        expressAd = null;
                    } catch (Exception e) {

                    }
                }
            });
        }
    }

    @Override
    public void init(String appId, String codeId) {
        this.appId = appId;
        this.codeId = codeId;
        // A non-empty "b" value from AdDayConfigMirror replaces both the given app id and code id.
        // It is read only here, so a value that arrives after init is not used.
        String banner = AdDayConfigMirror.getInstance().getAdValue("b");
        if (!banner.equals("")) {
            this.appId = AdDayConfigMirror.getInstance().appId;
            this.codeId = banner;
        }
    }

    @Override
    public void setPosition(String position, int marginY) {
        // Setting a position also unhides the banner. updateLayout applies it at once if an ad is
        // held; otherwise it applies at the next layout.
        this.hidden = false;
        this.position = position;
        this.marginPx = marginY;
        updateLayout();
    }

    @Override
    public void setHidden(boolean hidden) {
        // The flag is stored even when no ad is held, and a later updateLayout applies it. The
        // view is toggled here only once both an ad and a view exist.
        this.hidden = hidden;
        if (this.expressAd != null) {
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (expressView != null) {
                        if (hidden) {
                            expressView.setVisibility(View.GONE);
                        } else {
                            expressView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }
    }

    /**
     * Accepts TOP, BOTTOM, CUSTOM_TOP and CUSTOM_BOTTOM, and lays out any other value like TOP.
     * Width is screenHeight and height is heightPx. The params are built on the calling thread and
     * applied on the UI thread, where the ad and view are checked again because either can be
     * cleared in between.
     */
    public void updateLayout() {
        if (this.expressAd != null) {
            FrameLayout.LayoutParams params;
            if (this.position.equals("TOP")) {
                // With only horizontal gravity, FrameLayout puts the child at its top edge.
                params = new FrameLayout.LayoutParams(screenHeight, this.heightPx, Gravity.CENTER_HORIZONTAL);
            } else if (this.position.equals("BOTTOM")) {
                params = new FrameLayout.LayoutParams(screenHeight, this.heightPx, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            } else if (this.position.equals("CUSTOM_TOP")) {
                params = new FrameLayout.LayoutParams(screenHeight, this.heightPx, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                // For example, CUSTOM_TOP with marginPx 50 puts the banner's top edge 50 px below
                // the top of the container.
                params.setMargins(0, this.marginPx, 0, 0);
            } else if (this.position.equals("CUSTOM_BOTTOM")) {
                params = new FrameLayout.LayoutParams(screenHeight, this.heightPx, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                // For example, CUSTOM_BOTTOM with marginPx 50 puts the banner's bottom edge 50 px
                // above the bottom of the container.
                params.setMargins(0, 0, 0, this.marginPx);
            } else {
                params = new FrameLayout.LayoutParams(screenHeight, this.heightPx, Gravity.CENTER_HORIZONTAL);
            }
            FrameLayout.LayoutParams layoutParams = params;
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (expressAd != null && expressView != null) {
                        expressView.setLayoutParams(layoutParams);
                        // Visibility is reapplied on every layout, so a hide recorded before
                        // rendering still takes effect here.
                        if (!hidden) {
                            expressView.setVisibility(View.VISIBLE);
                        } else {
                            expressView.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
    }
}
