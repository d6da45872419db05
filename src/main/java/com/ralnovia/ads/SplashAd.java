/*
 * Shows a full-screen splash from the com.qq.e splash SDK in a vertical layout added over the
 * activity content, with an optional logo image from assets below the ad. show builds the
 * container and the SplashAD on the UI thread and only fetches. onADLoaded then arranges the ad
 * area and logo and calls showAd, and onADPresent reveals the logo. On dismiss or no-ad the
 * container is removed from its parent. The listener is then told directly, or, when widthDp and
 * heightDp are both not "0", an InterstitialAd created at the start of show takes over through
 * release. On each path that tells the listener directly, landscape orientation is requested
 * first.
 */
package com.ralnovia.ads;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralnovia.ad.base.AdCallback;
import com.ralnovia.ad.base.FeedAd;
import com.mirevel.ActivityProvider;
import com.mirevel.AdDayConfig;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.io.InputStream;

public class SplashAd extends FeedAd {
    private Activity activity;

    @Override
    public void show(FrameLayout flLayout) {
        activity = ActivityProvider.getInstance().getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.setPlatform("gdt");
                container = new LinearLayout(activity);
                FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        Gravity.TOP);
                fl.setMargins(0, 0, 0, 0);
                // The container is added at full size over the existing content, with zero
                // margins.
                activity.addContentView(container, fl);

                try {
                    // The fallback is created only when both strings differ from "0". Those two
                    // strings are what its init receives as app id and code id.
                    if (!widthDp.equals("0") && (!heightDp.equals("0"))) {
                        fallbackInterstitial = new InterstitialAd();
                        fallbackInterstitial.init(widthDp, heightDp);
                    }

                    SplashADListener spListener = new SplashADListener() {
                        @Override
                        public void onADDismissed() {
                            // When either value is "0", close is reported before the container is
                            // removed. In the other branch, removal comes first.
                            if(widthDp.equals("0")||heightDp.equals("0")){
                                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                                listener.onClose("GDTSplash:OnClose");
                                try {
                                    if (container != null) {
                                        container.removeAllViews();
                                        ViewGroup parent = (ViewGroup)container.getParent();
                                        if (parent != null) {
                                            parent.removeView(container);
                                        }
                                    }
                                    container = null;
                                } catch (Exception e) {}
                            }else {
                                try {
                                    if (container != null) {
                                        container.removeAllViews();
                                        ViewGroup parent = (ViewGroup)container.getParent();
                                        if (parent != null) {
                                            parent.removeView(container);
                                        }
                                    }
                                    container = null;
                                } catch (Exception e) {}

                                // The fallback field survives between shows, so this uses
                                // whichever instance was created last.
                                if (fallbackInterstitial != null) {
                                    fallbackInterstitial.release();
                                } else {
                                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                                    listener.onClose("GDTSplash:OnClose");
                                }
                            }
                        }

                        @Override
                        public void onADPresent() {
                            // The logo was added invisible in onADLoaded and appears only once the
                            // ad is on screen.
                            listener.onShow("GDTSplash:OnShow");
                            if (logoView != null) {
                                logoView.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onADClicked() {
                        }

                        @Override
                        public void onADTick(long arg0) {
                        }

                        @Override
                        public void onADExposure() {
                        }

                        @Override
                        public void onNoAD(AdError arg0) {
                            // The failure message appends the SDK error's string form after the
                            // tag.
                            if(widthDp.equals("0")||heightDp.equals("0")){
                                try {
                                    if (container != null) {
                                        container.removeAllViews();
                                        ViewGroup parent = (ViewGroup)container.getParent();
                                        if (parent != null) {
                                            parent.removeView(container);
                                        }
                                    }
                                    container = null;
                                } catch (Exception e) {}
                                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                                listener.onFailed("GDTSplash:OnFailed :" + arg0);
                            }else{
                                try {
                                    if (container != null) {
                                        container.removeAllViews();
                                        ViewGroup parent = (ViewGroup)container.getParent();
                                        if (parent != null) {
                                            parent.removeView(container);
                                        }
                                    }
                                    container = null;
                                } catch (Exception e) {}

                                if (fallbackInterstitial != null) {
                                    fallbackInterstitial.release();
                                } else {
                                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                                    listener.onFailed("GDTSplash:OnFailed :" + arg0);
                                }
                            }
                        }

                        @Override
                        public void onADLoaded(long expireTimestamp) {
                            logoView = createLogoView();
                            // The logo strip is used only when the asset decodes and the channel
                            // check passes. Otherwise the ad fills the whole container.
                            if (logoView != null && isAllowedChannel()) {
                                int displayWidth = activity.getResources().getDisplayMetrics().widthPixels;
                                // Scales a 300 px strip designed for a 1080 px wide display. For
                                // example, a 720 px width gives 300 * 720 / 1080 = 200 px.
                                int logoHeight = (int) (300.0f * displayWidth / 1080.0f);
                                container.setOrientation(LinearLayout.VERTICAL);
                                // Height 0 with weight 1 gives the ad area all the vertical space
                                // the fixed-height logo leaves.
                                LinearLayout.LayoutParams adParams = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.MATCH_PARENT,
                                        0, 1.0f);
                                LinearLayout.LayoutParams logoParams = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.MATCH_PARENT,
                                        logoHeight);
                                LinearLayout adArea = new LinearLayout(activity);
                                container.addView(adArea, adParams);
                                container.addView(logoView, logoParams);
                                logoView.setVisibility(View.INVISIBLE);
                                splashAd.showAd(adArea);
                            } else {
                                splashAd.showAd(container);
                            }
                        }
                    };
                    // fetchAdOnly loads without showing. The ad is shown from onADLoaded once the
                    // layout is ready.
                    splashAd = new SplashAD(activity, codeId, spListener);
                    // 拉取广告代码
                    splashAd.fetchAdOnly();
                } catch (Exception ex) {
                    // A failure while building or fetching detaches the empty container and
                    // reports a failure with a dex tag.
                    splashAd = null;
                    if (container != null) {
                        ViewGroup parent = (ViewGroup)container.getParent();
                        if (parent != null) {
                            parent.removeView(container);
                        }
                    }
                    container = null;
                    listener.onFailed("GDTSplash:OnFailed : dex failed");
                }
            }
        });
    }

    private AdCallback fallbackInterstitial;

    @Override
    public void init(String appId_, String codeId_) {
        appId = appId_;
        codeId = codeId_;

        // A non-empty config value under "s" replaces both the code id and the app id.
        String newCodeId = AdDayConfig.getInstance().getAdValue("s");
        if (!newCodeId.equals("")) {
            appId = AdDayConfig.getInstance().appId;
            codeId = newCodeId;
        }
    }

    @Override
    public void setPosition(int state) {
        this.state = state;
    }

    private ImageView logoView;
    private SplashAD splashAd;
    private LinearLayout container;

    /**
     * Decodes "splashd.jpg" from the app's assets into a view that stretches the image to its
     * bounds. A missing or undecodable asset yields null.
     */
    private ImageView createLogoView() {
        ImageView logoView = null;
        try {
            InputStream logoStream = activity.getAssets().open("splashd.jpg");
            Bitmap logoBmp = BitmapFactory
                    .decodeStream(logoStream);
            logoStream.close();
            if (logoBmp != null) {
                logoView = new ImageView(activity);
                logoView.setImageBitmap(logoBmp);
                logoView.setScaleType(ImageView.ScaleType.FIT_XY);
            }
        } catch (Exception ex) {
        }
        return logoView;
    }

    /**
     * Reads the UMENG_CHANNEL meta-data value. Missing meta-data throws inside the try, leaves the
     * channel empty and so allows the logo. "qtt" needs its own check because it does not start
     * with "tt".
     */
    private boolean isAllowedChannel() {
        String channel = "";
        try {
            ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            channel = appInfo.metaData.getString("UMENG_CHANNEL", "");
        } catch (Exception ex) {
        }
        if (channel.startsWith("tt")) {
            return false;
        }
        if (channel.startsWith("qtt")) {
            return false;
        }
        return true;
    }
}
