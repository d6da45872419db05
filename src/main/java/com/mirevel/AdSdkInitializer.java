/*
 * Reads three ad SDK app IDs and the app label from the manifest. It then starts each SDK whose
 * entry class can be loaded, passing the IDs with every "ID" substring removed.
 */
package com.mirevel;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.SdkConfig;
import com.qq.e.comm.managers.GDTADManager;

public class AdSdkInitializer {
    public static void init(Context appContext) {
        // Any of these defaults reaches the SDKs when a manifest read fails.
        String kwadAppId = "";
        String gdtAppId = "";
        String ttAppId = "";
        String appName = "ts";

        // One try covers all the reads, so a missing key stops the rest: getString returns null
        // and replace throws. For example, a missing GDTSDK_APPID leaves the GDT and TT IDs empty
        // and the name "ts".
        try {
            ApplicationInfo appInfo = appContext.getPackageManager().getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
            kwadAppId = appInfo.metaData.getString("KSSDK_APPID");
            kwadAppId = kwadAppId.replace("ID", "");
            gdtAppId = appInfo.metaData.getString("GDTSDK_APPID");
            gdtAppId = gdtAppId.replace("ID", "");
            ttAppId = appInfo.metaData.getString("TTSDK_APPID");
            ttAppId = ttAppId.replace("ID", "");
            // A label given as plain text rather than as a resource has labelRes 0; that lookup
            // throws, so the name stays "ts".
            appName = appContext.getResources().getString(appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).applicationInfo.labelRes);
        } catch (Exception ignored) { /* Intentionally ignored */ }

        try {
            // Only ClassNotFoundException is caught, so an exception thrown by an SDK's own init
            // stops the SDKs after it.
            Class.forName("com.kwad.sdk.api.KsAdSDK");
            KsAdSDK.init(appContext, new SdkConfig.Builder()
                    .appId(kwadAppId)
                    .build());
        } catch (ClassNotFoundException ignored) { /* Intentionally ignored */ }

        try {
            Class.forName("com.qq.e.comm.managers.GDTADManager");
            GDTADManager.getInstance().initWith(appContext, gdtAppId);
        } catch (ClassNotFoundException ignored) { /* Intentionally ignored */ }

        try {
            Class.forName("com.bytedance.sdk.openadsdk.TTAdSdk");
            TTAdSdk.init(appContext, new TTAdConfig.Builder()
                    .appId(ttAppId)
                    .appName(appName)
                    .allowShowNotify(true)
                    .allowShowPageWhenScreenLock(true)
                    .directDownloadNetworkType(4, 1, 2, 3, 5)
                    .supportMultiProcess(true)
                    .build());
        } catch (ClassNotFoundException ignored) { /* Intentionally ignored */ }
    }
}
