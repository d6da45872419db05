/*
 * Shows a ByteDance splash ad over the current activity. show attaches a full-screen LinearLayout,
 * requests the splash with a 2000 ms timeout, and fills the container with the returned view. A
 * logo strip from assets is added below the view when the asset decodes and the channel check
 * passes. Every ending path forces landscape orientation, removes the container and reports to the
 * listener. These paths are error, timeout, null ad, skip, time over and exception. init takes the
 * app and code ids, and a non-empty "s" config value overrides them.
 */
package com.ralnovia.ad.toutiao;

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

import com.ralnovia.ad.base.FeedAd;
import com.mirevel.ActivityProvider;
import com.mirevel.AdDayConfigMirror;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTSplashAd;

import java.io.InputStream;

public class SplashAd extends FeedAd {
    /**
     * Created fresh in each show call and set to null by every ending path.
     */
    private LinearLayout splashContainer;
    private Activity activity;
    private TTSplashAd splashAd;

    @Override
    public void show(FrameLayout container) {
        // The captured activity is also used by createFallbackImage and isAllowedChannel, so those
        // helpers only work after show has run.
        activity = ActivityProvider.getInstance().getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The listener is used without a null check here and in every callback, so it must
                // be set before show.
                listener.onRequest("gdt");
                splashContainer = new LinearLayout(activity);
                FrameLayout.LayoutParams lpSplash = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.TOP);
                lpSplash.setMargins(0, 0, 0, 0);
                // The container is attached before the request so the ad view has a full-screen
                // host at the top of the content.
                activity.addContentView(splashContainer, lpSplash);

                TTAdNative adNativeL = TTAdSdk.getAdManager().createAdNative(activity);

                try {
                    // The final 2000 argument is the splash request timeout in milliseconds. When
                    // it expires, onTimeout runs.
                    adNativeL.loadSplashAd(new AdSlot.Builder().setCodeId(codeId)
                            .setSupportDeepLink(true).setImageAcceptedSize(1080, 1920).build(), new TTAdNative.SplashAdListener() {
                        @Override
                        public void onError(int i, String s) {
                            // Failure paths force landscape orientation whatever the orientation
                            // was before the splash.
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                            removeContainer();
                            listener.onFailed("TTSplash:OnFailed :" + s);
                        }

                        @Override
                        public void onTimeout() {
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                            removeContainer();
                            listener.onFailed("TTSplash:OnFailed : onTimeout");
                        }

                        @Override
                        public void onSplashAdLoad(TTSplashAd ad) {
                            // A null ad is handled like an error, so the empty container is not
                            // left on screen.
                            if (ad == null) {
                                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                                removeContainer();
                                listener.onFailed("TTSplash:OnFailed :");
                                return;
                            }

                            splashAd = ad;
                            View view = ad.getSplashView();

                            ImageView logoLayout = createFallbackImage();
                            if (null != logoLayout && isAllowedChannel()) {
                                // Scales the logo strip height to screen width: px = width * 300 /
                                // 1080. A 1080 px wide screen gives 300 px and a 720 px screen
                                // gives 200 px. The ad view gets height 0 with weight 1, so it
                                // fills whatever is left above the strip.
                                int px = (int) (activity.getResources().getDisplayMetrics().widthPixels * 300.0f / 1080.0f);
                                splashContainer.setOrientation(LinearLayout.VERTICAL);
                                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f);
                                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, px);

                                splashContainer.addView(view, params1);
                                splashContainer.addView(logoLayout, params2);
                            } else {
                                // No logo image or a disallowed channel gives the ad view alone,
                                // with the container's default layout.
                                splashContainer.addView(view);
                            }

                            // Skip and time-over end the splash the same way: restore orientation,
                            // report close, then detach and drop the container.
                            ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                                @Override
                                public void onAdClicked(View view, int type) {

                                }

                                @Override
                                public void onAdShow(View view, int type) {
                                    listener.onShow("TTSplash:OnShow");
                                }

                                @Override
                                public void onAdSkip() {
                                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                                    listener.onClose("TSplash:onAdSkip");
                                    // The detach is wrapped in try so that a failure while
                                    // removing views cannot escape into the SDK callback.
                                    // splashContainer is then set to null.
                                    try {
                                        if (null != splashContainer) {
                                            splashContainer.removeAllViews();
                                            ViewGroup gp = (ViewGroup) splashContainer.getParent();
                                            if (null != gp) {
                                                gp.removeView(splashContainer);
                                            }
                                        }
                                        splashContainer = null;
                                    } catch (Exception ex) {
                                    }
                                }

                                @Override
                                public void onAdTimeOver() {
                                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                                    listener.onClose("TTSplash:onAdTimeOver");
                                    // Same teardown as onAdSkip. Only the close label sent to the
                                    // listener differs.
                                    try {
                                        if (null != splashContainer) {
                                            splashContainer.removeAllViews();
                                            ViewGroup gp = (ViewGroup) splashContainer.getParent();
                                            if (null != gp) {
                                                gp.removeView(splashContainer);
                                            }
                                        }
                                        splashContainer = null;
                                    } catch (Exception ex) {
                                    }
                                }
                            });
                        }
                    }, 2000);
                } catch (Exception ex) {
                    // Cleans up like removeContainer, also drops splashAd, and reports the failure
                    // labelled "dex failed".
                    splashAd = null;
                    if (null != splashContainer) {
                        ViewGroup gp = (ViewGroup) splashContainer.getParent();
                        if (null != gp) {
                            gp.removeView(splashContainer);
                        }
                    }
                    splashContainer = null;
                    listener.onFailed("TTSplash:OnFailed : dex failed");
                }
            }
        });
    }

    @Override
    public void init(String app, String code) {
        appId = app;
        codeId = code;
        // A non-empty "s" config value replaces both the code id and the app id.
        String ads = AdDayConfigMirror.getInstance().getAdValue("s");
        if (!ads.equals("")) {
            appId = AdDayConfigMirror.getInstance().appId;
            codeId = ads;
        }
    }

    @Override
    public void setPosition(int pos) {
        // Stores pos in the inherited state field. Nothing in this class reads it.
        state = pos;
    }

    /**
     * Takes the container that show attached off the activity, so a failed load leaves no blank
     * overlay behind.
     */
    private void removeContainer() {
        if (null != splashContainer) {
            ViewGroup gp = (ViewGroup) splashContainer.getParent();
            if (null != gp) {
                gp.removeView(splashContainer);
            }
        }
        splashContainer = null;
    }

    private ImageView createFallbackImage() {
        // Returns null when the splashd.jpg asset is missing or cannot be decoded, and the caller
        // then shows the ad without a strip. FIT_XY stretches the image to fill the strip.
        ImageView image = null;
        try {
            InputStream is = activity.getAssets().open("splashd.jpg");
            Bitmap map = BitmapFactory.decodeStream(is);
            is.close();
            if (null != map) {
                image = new ImageView(activity);
                image.setImageBitmap(map);
                image.setScaleType(ImageView.ScaleType.FIT_XY);
            }
        } catch (Exception ex) {

        }
        return image;
    }

    private boolean isAllowedChannel() {
        // Reads the UMENG_CHANNEL meta-data value. A missing key, missing meta-data or a failed
        // lookup leaves an empty string, which counts as allowed. Example: "tt_store" or "qtt1"
        // returns false, while "huawei" returns true.
        String channel = "";
        try {
            ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            channel = appInfo.metaData.getString("UMENG_CHANNEL");
        } catch (Exception ex) {
        }
        if (channel == null) {
            channel = "";
        }
        return !channel.startsWith("tt") && !channel.startsWith("qtt");
    }
}
