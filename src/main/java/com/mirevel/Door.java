package com.mirevel;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * Singleton facade. Most calls forward to MireVel. The others reach DownloadHelper and
 * ParentalSocialHelper only
 * when those classes can be loaded.
 */
public class Door {

    private static final Door single = new Door();
    public static String APPID = "";
    public static String H5Game_APPID = "";
    public static String XCX_APPID = "";
    public static String HD = "0";
    public static String BD_TJ_KEY = "0";
    private boolean isPay = false;

    private Door() {
    }

    public static Door getInstance() {
        return single;
    }

    /**
     * This overload calls initSdk without a key, while the one below calls init with umKey.
     */
    public void init(String channel, boolean ad, boolean isTest) {
        MireVel.getInstance().initSdk(channel, ad, isTest);
    }

    public void init(String channel, boolean ad, String umKey, boolean isTest) {
        MireVel.getInstance().init(channel, ad, umKey, isTest);
    }

    /**
     * Position defaults to 0.
     */
    public void showB(String bottom) {
        showB(bottom, 0);
    }

    public void showB(String bottom, int position) {
        MireVel.getInstance().showBanner(bottom, position);
    }

    /**
     * The flag is passed straight to setBannerHidden, so true hides the banner.
     */
    public void hideB(boolean hide) {
        MireVel.getInstance().setBannerHidden(hide);
    }

    /**
     * Maps to destroyBanner.
     */
    public void destroyB() {
        MireVel.getInstance().destroyBanner();
    }

    public void showN(String fullExit) {
        MireVel.getInstance().showNativeExit(fullExit);
    }

    public void showNA(String gcFull, int i, int i1, int i2, int i3) {
        MireVel.getInstance().layoutNativeExit(gcFull, i, i1, i2, i3);
    }

    public void closeNA(String clickOver) {
        MireVel.getInstance().hideNativeExit(clickOver);
    }

    /**
     * Forwards position as the native exit's top padding.
     */
    public void clickReportN(String gc, int position) {
        MireVel.getInstance().setNativeExitPaddingTop(gc, position);
    }

    /**
     * Forwards position as the native exit's bottom padding.
     */
    public void showReportN(String gc, int position) {
        MireVel.getInstance().setNativeExitPaddingBottom(gc, position);
    }

    public void initVideo() {
        MireVel.getInstance().loadVideos();
    }

    public boolean isVideoReady() {
        return MireVel.getInstance().hasVideoReady();
    }

    public void showV() {
        MireVel.getInstance().playVideo();
    }

    /**
     * The icon ad hooks do nothing here. isReadyIconAD and clickIconAD use the full-screen video
     * instead.
     */
    public void initIconAD() {
    }

    public void showIconADReport() {
    }

    public void destroyIconAD() {
    }

    public void initHomeButton(String url, String play, String sound, String storageUrl) {
        try {
            // Class.forName probes for the class first. If it cannot be loaded,
            // ClassNotFoundException is caught and the call is silently skipped. Every helper
            // call below uses the same probe.
            Class.forName("com.mirevel.DownloadHelper");
            DownloadHelper.getInstance().refreshHomeIcon(url, play, sound, storageUrl);
        } catch (ClassNotFoundException e) {

        }
    }

    public void showHomeButtonLeft(int count) {
        try {
            Class.forName("com.mirevel.DownloadHelper");
            DownloadHelper.getInstance().handleAction(count);
        } catch (ClassNotFoundException e) {

        }
    }

    public void destroy() {
        try {
            Class.forName("com.mirevel.DownloadHelper");
            DownloadHelper.getInstance().destroy();
        } catch (ClassNotFoundException e) {

        }
    }

    public void start() {
        try {
            Class.forName("com.mirevel.DownloadHelper");
            DownloadHelper.getInstance().reEnter();
        } catch (ClassNotFoundException e) {

        }
    }

    /**
     * Returns "" when the class cannot be loaded.
     */
    public String homeButtonLeftState(int count) {
        String name = "";
        try {
            Class.forName("com.mirevel.DownloadHelper");
            name = DownloadHelper.getInstance().getDownloadState(count);
        } catch (ClassNotFoundException e) {

        }
        return name;
    }

    public void openShare(String text, int share) {
        try {
            Class.forName("com.mirevel.DownloadHelper");
            DownloadHelper.getInstance().openWeChat(text, share);
        } catch (ClassNotFoundException e) {

        }
    }

    public void showParentsCenter(boolean b) {
        try {
            Class.forName("com.mirevel.ParentalSocialHelper");
            ParentalSocialHelper.getInstance().showParentsCenter(b);
        } catch (ClassNotFoundException e) {

        }
    }

    public void parentCenterInit(String zck_app_id) {
        try {
            Class.forName("com.mirevel.ParentalSocialHelper");
            ParentalSocialHelper.getInstance().init(zck_app_id);
        } catch (ClassNotFoundException e) {

        }
    }

    public void showPay() {
        try {
            Class.forName("com.mirevel.ParentalSocialHelper");
            ParentalSocialHelper.getInstance().payVip();
        } catch (ClassNotFoundException e) {

        }
    }

    public void setPayResult(BaseResp baseResp) {
        try {
            Class.forName("com.mirevel.ParentalSocialHelper");
            ParentalSocialHelper.getInstance().onPayResult(baseResp);
        } catch (ClassNotFoundException e) {

        }
    }


    public void clearADS() {
        MireVel.getInstance().resetAds();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            Class.forName("com.mirevel.ParentalSocialHelper");
            ParentalSocialHelper.getInstance().onPermissionResult(requestCode, permissions, grantResults);
        } catch (ClassNotFoundException e) {

        }

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            Class.forName("com.mirevel.ParentalSocialHelper");
            ParentalSocialHelper.getInstance().handleActivityResult(requestCode, resultCode, data);
        } catch (ClassNotFoundException e) {

        }
    }


    /**
     * Returns "" when the class cannot be loaded.
     */
    public String getAPPID() {
        String id = "";
        try {
            Class.forName("com.mirevel.ParentalSocialHelper");
            id = ParentalSocialHelper.getInstance().getAppId();
        } catch (ClassNotFoundException e) {
        }
        return id;
    }

    public void showCommunity(boolean b) {
        try {
            Class.forName("com.mirevel.ParentalSocialHelper");
            ParentalSocialHelper.getInstance().showSocialCenter(b);
        } catch (ClassNotFoundException e) {

        }
    }

    public void uploadImg(String uToken, String url) {
        try {
            Class.forName("com.mirevel.ParentalSocialHelper");
            ParentalSocialHelper.getInstance().uploadUserImg(uToken, url);
        } catch (ClassNotFoundException e) {

        }
    }

    public void initFullVideo() {
        MireVel.getInstance().loadFullVideos();
    }

    public boolean isFullVideoReady() {
        return MireVel.getInstance().hasFullVideoReady();
    }

    public void showFV() {
        MireVel.getInstance().playFullVideo();
    }

    /**
     * Interstitials are served by the full-screen video.
     */
    public void showInter() {
        showFV();
    }

    public boolean isReadyIconAD() {
        return isFullVideoReady();
    }

    public void clickIconAD() {
        showFV();
    }

    public void InitApp(Context context) {
        AdSdkInitializer.init(context);
    }

    public void InitConversion(Context context) {

    }
}
