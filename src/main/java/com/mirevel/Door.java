/*
 * Gives callers one static entry point that passes a Unity object name into the SDK at init. Calls
 * on optional helpers are skipped quietly when the helper class is absent, and lookups then return
 * an empty string. Several methods are aliases of the full-video path: showInter and clickIconAD
 * play it, and isReadyIconAD reports its readiness. The icon-ad setup, report and destroy methods
 * and InitConversion have empty bodies. InitApp hands the context to AdSdkInitializer rather than
 * to MireVel.
 */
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

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final Door single = new Door();
    /**
     * Public mutable settings with default values. No method in this class reads or writes them.
     */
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
     * Without umKey the call goes to MireVel.initSdk. The overload below that takes umKey goes to
     * MireVel.init instead.
     */
    public void init(String unityObjectName, boolean splashAtStart, boolean isTest) {
        MireVel.getInstance().initSdk(unityObjectName, splashAtStart, isTest);
    }

    public void init(String unityObjectName, boolean splashAtStart, String umKey, boolean isTest) {
        MireVel.getInstance().init(unityObjectName, splashAtStart, umKey, isTest);
    }

    /**
     * Offset defaults to 0.
     */
    public void showB(String position) {
        showB(position, 0);
    }

    public void showB(String position, int offset) {
        MireVel.getInstance().showBanner(position, offset);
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

    public void showN(String origin) {
        MireVel.getInstance().showNativeExit(origin);
    }

    /**
     * The rectangle arguments are passed on in the order left, bottom, width, height.
     */
    public void showNA(String origin, int left, int bottom, int width, int height) {
        MireVel.getInstance().layoutNativeExit(origin, left, bottom, width, height);
    }

    public void closeNA(String origin) {
        MireVel.getInstance().hideNativeExit(origin);
    }

    /**
     * Forwards offset as the native exit's top padding.
     */
    public void clickReportN(String origin, int offset) {
        MireVel.getInstance().setNativeExitPaddingTop(origin, offset);
    }

    /**
     * Forwards offset as the native exit's bottom padding.
     */
    public void showReportN(String origin, int offset) {
        MireVel.getInstance().setNativeExitPaddingBottom(origin, offset);
    }

    /**
     * Starts loading reward videos. isVideoReady and showV work on the same MireVel video state.
     */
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
     * The three icon-ad lifecycle methods do nothing. Icon ads are served by the full-video calls
     * in isReadyIconAD and clickIconAD.
     */
    public void initIconAD() {
    }

    public void showIconADReport() {
    }

    public void destroyIconAD() {
    }

    public void initHomeButton(String iconFlag1, String iconFlag2, String iconFlag3, String iconFlag4) {
        try {
            // Class.forName probes for the class first. If it cannot be loaded,
            // ClassNotFoundException is caught and the call is silently skipped. Every helper
            // call below uses the same probe.
            Class.forName("com.mirevel.DownloadHelper");
            DownloadHelper.getInstance().refreshHomeIcon(iconFlag1, iconFlag2, iconFlag3, iconFlag4);
        } catch (ClassNotFoundException e) {

        }
    }

    public void showHomeButtonLeft(int actionType) {
        try {
            Class.forName("com.mirevel.DownloadHelper");
            DownloadHelper.getInstance().handleAction(actionType);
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
     * Returns an empty string when DownloadHelper cannot be loaded, so callers get a non-null
     * value either way.
     */
    public String homeButtonLeftState(int index) {
        String name = "";
        try {
            Class.forName("com.mirevel.DownloadHelper");
            name = DownloadHelper.getInstance().getDownloadState(index);
        } catch (ClassNotFoundException e) {

        }
        return name;
    }

    /**
     * The text and scene are forwarded unchanged to DownloadHelper.openWeChat.
     */
    public void openShare(String text, int scene) {
        try {
            Class.forName("com.mirevel.DownloadHelper");
            DownloadHelper.getInstance().openWeChat(text, scene);
        } catch (ClassNotFoundException e) {

        }
    }

    public void showParentsCenter(boolean sex) {
        try {
            Class.forName("com.mirevel.ParentalSocialHelper");
            ParentalSocialHelper.getInstance().showParentsCenter(sex);
        } catch (ClassNotFoundException e) {

        }
    }

    public void parentCenterInit(String objectName) {
        try {
            Class.forName("com.mirevel.ParentalSocialHelper");
            ParentalSocialHelper.getInstance().init(objectName);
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

    /**
     * Takes a WeChat Open SDK response and hands it to ParentalSocialHelper.onPayResult.
     */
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

    /**
     * Permission results are forwarded only to ParentalSocialHelper, not to PermissionsUtils.
     */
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
     * Returns the id from ParentalSocialHelper, or an empty string when that class is absent. It
     * never returns the static APPID field.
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

    public void showCommunity(boolean isVisible) {
        try {
            Class.forName("com.mirevel.ParentalSocialHelper");
            ParentalSocialHelper.getInstance().showSocialCenter(isVisible);
        } catch (ClassNotFoundException e) {

        }
    }

    public void uploadImg(String path, String url) {
        try {
            Class.forName("com.mirevel.ParentalSocialHelper");
            ParentalSocialHelper.getInstance().uploadUserImg(path, url);
        } catch (ClassNotFoundException e) {

        }
    }

    /**
     * Starts loading full-screen videos. isFullVideoReady, showFV and the aliases below all depend
     * on this.
     */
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
     * Interstitials are served by playing a full-screen video.
     */
    public void showInter() {
        showFV();
    }

    /**
     * Icon-ad readiness is full-video readiness.
     */
    public boolean isReadyIconAD() {
        return isFullVideoReady();
    }

    public void clickIconAD() {
        showFV();
    }

    /**
     * Passes the context to AdSdkInitializer.init, which is separate from the MireVel init path.
     */
    public void InitApp(Context context) {
        AdSdkInitializer.init(context);
    }

    public void InitConversion(Context context) {

    }
}
