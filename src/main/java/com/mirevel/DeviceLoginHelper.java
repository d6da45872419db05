/*
 * Gathers device identifiers into a login URL and sends it, with the OAID added, for ad channels.
 * requestLogin drops the listed store channels. For a channel starting with "tt" or "qtt" it
 * builds the query in buildLoginUrl and hands it to OaidFetchTask, which appends the OAID and
 * fires the GET. The static channel, version and packageName are read at call time, so callers set
 * them first.
 */
package com.mirevel;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;

public class DeviceLoginHelper {
    public static String channel = "";
    public static String version = "1.0.0";
    public static String packageName = "none";

    private String loginUrl = "https://api.example/app/login";
    private int flag = -1;

    public DeviceLoginHelper(int switchFlag) {
        flag = switchFlag;
    }

    private String buildLoginUrl(Activity ctx) {
        String reqImei = "none";
        String reqMac = "none";
        String reqAnid = "none";

        // If a lookup throws, the value keeps "none"; a null result is also replaced with "none".
        try {
            TelephonyManager telManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            reqImei = telManager.getDeviceId();
        } catch (Exception ex) {}
        if (reqImei == "" || reqImei == null) {
            reqImei = "none";
        }
        try {
            reqMac = getMacAddress(ctx);
        } catch (Exception ex) {}
        if (reqMac == "" || reqMac == null) {
            reqMac = "none";
        }
        try {
            reqAnid = Settings.System.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception ex) {}
        if (reqAnid == "" || reqAnid == null) {
            reqAnid = "none";
        }

        // Values are appended without URL encoding, so a MAC address's colons go in as they are.
        StringBuilder urlBase = new StringBuilder(loginUrl);
        urlBase.append("?IMEI=").append(reqImei);
        urlBase.append("&Channel=").append(channel);
        urlBase.append("&Mac=").append(reqMac);
        urlBase.append("&AndroidID=").append(reqAnid);
        urlBase.append("&Version=").append(version);
        urlBase.append("&PkgName=").append(packageName);
        return urlBase.toString();
    }

    /**
     * A channel that is neither listed nor prefixed "tt" or "qtt" also sends nothing. "qtt" never
     * starts with "tt", so the two branches don't overlap.
     */
    public void requestLogin(Activity context) {
        if (channel.equals("tencent")
                || channel.equals("xiaomi")
                || channel.equals("vivo")
                || channel.equals("oppo")
                || channel.equals("huawei")
                || channel.equals("qihu360")
                || channel.equals("baidu")
                || channel.equals("lenovo")
                || channel.equals("sogou")
                || channel.equals("meizu")
                || channel.equals("ali")
                || channel.equals("web")
                || channel.equals("share")
        ) {
            return;
        }

        if (channel.startsWith("tt")) {
            new OaidFetchTask(context).execute(buildLoginUrl(context));
        } else if (channel.startsWith("qtt")) {
            // replace changes every "login" in the URL, so ".../app/login?IMEI=..." becomes
            // ".../app/login2?IMEI=...", and any query value containing "login" changes too.
            new OaidFetchTask(context).execute(buildLoginUrl(context).replace("login", "login2"));
        }
    }

    public static String getMacAddress(Context context) {
        // Below API 23 the WifiManager path is used; from 23 on, the wlan0 interface is read
        // directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return getWifiMacAddress(context);
        } else {
            return getWlanMacAddress();
        }
    }

    // 6.0(sdk 23)取出WlanMac地址
    private static String getWlanMacAddress() {
        try {
            // Only an interface named wlan0, in any letter case, is read. With no such interface,
            // or on an exception, the fixed "02:00:00:00:00:00" is returned.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!nif.getName().equalsIgnoreCase("wlan0")) {
                    continue;
                }
                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }
                StringBuilder macText = new StringBuilder();
                for (byte b : macBytes) {
                    // %02X prints a negative byte as its unsigned value, so bytes 0x0A and 0xAB
                    // give "0A:AB:" before the last colon is cut.
                    macText.append(String.format("%02X:", b));
                }
                if (macText.length() > 0) {
                    macText.deleteCharAt(macText.length() - 1);
                }
                return macText.toString();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "02:00:00:00:00:00";
    }

    // Android 6.0以下获取WifiMac地址
    private static String getWifiMacAddress(Context context) {
        if (context == null) {
            return "02:00:00:00:00:00";
        }
        WifiManager wifiMgr = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiMgr == null) {
            return "02:00:00:00:00:00";
        }
        WifiInfo wifiInfo = null;
        try {
            wifiInfo = wifiMgr.getConnectionInfo();
        } catch (Exception ex) {}
        // Unlike the other exits this returns null, which buildLoginUrl turns into "none".
        if (wifiInfo == null) {
            return null;
        }
        String macAddress = wifiInfo.getMacAddress();
        if (!TextUtils.isEmpty(macAddress)) {
            macAddress = macAddress.toUpperCase(Locale.ENGLISH);
        }
        return macAddress;
    }
}
