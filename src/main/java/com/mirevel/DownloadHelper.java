/*
 * Forwards game requests to the PushAar library and reports home-icon images back to Unity. Every
 * method fetches PushAar lazily. refreshHomeIcon also runs a one-time init with the manifest's
 * UMENG_CHANNEL, then requests resources and sends a JSON message to the Unity object set by
 * setUnityObjectName. That name must therefore be set before the resource callback runs.
 */
package com.mirevel;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.gq.hp.downloadlib.GetResResult;
import com.gq.hp.downloadlib.PushAar;

public class DownloadHelper {
    private static final DownloadHelper INSTANCE = new DownloadHelper();
    private PushAar pushAar;
    private String unityObjectName;
    /**
     * Set before init is tried, so a failed init (for example, with no meta-data) is never
     * retried.
     */
    private boolean initialized = false;

    private DownloadHelper() {}

    public static DownloadHelper getInstance() {
        return INSTANCE;
    }

    public void setUnityObjectName(String objectName) {
        unityObjectName = objectName;
    }

    public void refreshHomeIcon(final String iconFlag1, final String iconFlag2, final String iconFlag3, final String iconFlag4) {
        Activity activity = ActivityProvider.getInstance().getActivity();

        if (pushAar == null) {
            pushAar = PushAar.getInstance();
        }

        if (!initialized) {
            initialized = true;
            try {
                String channel = activity.getPackageManager()
                        .getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA)
                        .metaData.getString("UMENG_CHANNEL");
                pushAar.init(activity, channel);
            } catch (Exception ignored) {
            }
        }

        // success reads strings[0] to strings[2]. A strings[0] of the form "a||b" splits into
        // slots 3 and 4; with no "||", slot 4 stays empty. strings[1] keeps only its text before
        // the first "||".
        pushAar.getResource(new GetResResult() {
            @Override
            public void success(String[] strings) {
                String sprite1 = strings[2];
                String sprite3;
                String sprite4 = "";
                if (!strings[0].equals("") && strings[0].contains("||")) {
                    String[] split = strings[0].split("\\|\\|", -1);
                    sprite3 = split[0];
                    sprite4 = split[1];
                } else {
                    sprite3 = strings[0];
                }
                String sprite2 = !strings[1].equals("") && strings[1].contains("||") ? strings[1].split("\\|\\|")[0] : strings[1];
                // A flag of "0" blanks that slot. With flags 1,0,1,1 and strings {"c||d","e","f"}
                // the message is
                // {"lefttop1Sprite":"f","lefttop2Sprite":"","lefttop3Sprite":"c","lefttop4Sprite":"d"}.
                String msg = "{\"lefttop1Sprite\":\"" + (iconFlag1.equals("0") ? "" : sprite1) +
                        "\",\"lefttop2Sprite\":\"" + (iconFlag2.equals("0") ? "" : sprite2) +
                        "\",\"lefttop3Sprite\":\"" + (iconFlag3.equals("0") ? "" : sprite3) +
                        "\",\"lefttop4Sprite\":\"" + (iconFlag4.equals("0") ? "" : sprite4) + "\"}";

                ActivityProvider.getInstance().sendUnityMessage(unityObjectName, "onChangeHomeIcon", msg);
            }

            // Unity is sent nothing on failure.
            @Override
            public void fail(String s) {}
        });
    }

    public void handleAction(int actionType) {
        if (pushAar == null) {
            pushAar = PushAar.getInstance();
        }

        // Any action other than 1 to 4 does nothing.
        if (actionType == 1) {
            pushAar.turnToGamePage();
        } else if (actionType == 2) {
            pushAar.turnToXcx(0);
        } else if (actionType == 3) {
            pushAar.startDownload(0);
        } else if (actionType == 4) {
            pushAar.startDownload(1);
        }
    }

    public void destroy() {
        if (pushAar == null) {
            pushAar = PushAar.getInstance();
        }
        pushAar.destroy();
    }

    public void reEnter() {
        Activity activity = ActivityProvider.getInstance().getActivity();
        if (pushAar == null) {
            pushAar = PushAar.getInstance();
        }
        // Passes the activity that ActivityProvider holds at the time of this call.
        pushAar.reEnter(activity);
    }

    public String getDownloadState(int index) {
        if (pushAar == null) {
            pushAar = PushAar.getInstance();
        }
        return pushAar.getDownloadState(index);
    }

    public void openWeChat(String wxId, int scene) {
        ActivityProvider.getInstance().getActivity();
        if (pushAar == null) {
            pushAar = PushAar.getInstance();
        }
        pushAar.turnToWeChat(wxId, scene);
    }
}
