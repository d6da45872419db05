/*
 * Connects the parents-center and social-center UI library to a Unity object. init reads the
 * channel, builds both centers on the UI thread and registers listeners that forward each change
 * to Unity under an "onChangePC_..." method; the other methods drive or feed those centers. Until
 * init's UI-thread task has run, parentsCenter and socialCenter are null and every other call is
 * dropped. Only getAppId and uploadUserImg still answer, with "" and "0".
 */
package com.mirevel;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.gq.hp.downloadlib.parentscenter.ParentsCenter;
import com.gq.hp.downloadlib.socialcenter.SocialCenter;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.unity3d.player.UnityPlayer;

public class ParentalSocialHelper {
    private static final ParentalSocialHelper INSTANCE = new ParentalSocialHelper();
    private String unityObjectName;
    private ParentsCenter parentsCenter;
    private SocialCenter socialCenter;
    /**
     * Empty until loadChannel finds UMENG_CHANNEL; an empty channel counts as allowed below.
     */
    private String channel = "";

    private ParentalSocialHelper() {}

    public static ParentalSocialHelper getInstance() {
        return INSTANCE;
    }

    public void init(final String objectName) {
        final Activity activity = UnityPlayer.currentActivity;
        unityObjectName = objectName;

        loadChannel(activity);
        // False only for the listed store channels. Unlike the list in
        // DeviceLoginHelper.requestLogin, "web" and "share" are not listed here, so they count as
        // allowed.
        final boolean isChannelAllowed = !channel.equals("tencent")
                && !channel.equals("xiaomi")
                && !channel.equals("vivo")
                && !channel.equals("oppo")
                && !channel.equals("huawei")
                && !channel.equals("qihu360")
                && !channel.equals("baidu")
                && !channel.equals("lenovo")
                && !channel.equals("sogou")
                && !channel.equals("meizu")
                && !channel.equals("ali");

        // The fields are assigned inside this runnable, so a call made right after init from
        // another thread may still see null and be ignored.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                parentsCenter = new ParentsCenter(activity, isChannelAllowed);
                parentsCenter.init();
                // The returned value is the current setting and is sent at once, so Unity has a
                // value before the first change arrives.
                String eyePrompt = parentsCenter.addEyesModeListener(new ParentsCenter.EyesModeListener() {
                    @Override
                    public void onChange(String value) {
                        // These listeners use the objectName passed to init, while uploadUserImg
                        // uses the stored field; after init both hold the same name.
                        UnityPlayer.UnitySendMessage(objectName, "onChangePC_EYE", value);
                    }
                });
                UnityPlayer.UnitySendMessage(objectName, "onChangePC_EYE", eyePrompt);

                // Purchase state reaches Unity as "video_1" or "video_0"; the sex flag below
                // reaches it as "1" or "0".
                parentsCenter.addIsBuyListener(new ParentsCenter.IsBuyListener() {
                    @Override
                    public void isBuy(boolean b) {
                        if (b) {
                            UnityPlayer.UnitySendMessage(objectName, "onChangePC_VIP", "video_1");
                        } else {
                            UnityPlayer.UnitySendMessage(objectName, "onChangePC_VIP", "video_0");
                        }
                    }
                });

                parentsCenter.addSexListener(new ParentsCenter.SexListener() {
                    @Override
                    public void loginSex(boolean b) {
                        if (b) {
                            UnityPlayer.UnitySendMessage(objectName, "onChangePC_SEX", "1");
                        } else {
                            UnityPlayer.UnitySendMessage(objectName, "onChangePC_SEX", "0");
                        }
                    }
                });

                parentsCenter.getLikesNum(new ParentsCenter.LikesListener() {
                    @Override
                    public void likes(String s) {
                        UnityPlayer.UnitySendMessage(objectName, "onChangePC_MSG", s);
                    }
                });

                socialCenter = new SocialCenter(activity);
                socialCenter.addTargetPageListener(new SocialCenter.TargetPageListener() {
                    @Override
                    public void target(String s) {
                        UnityPlayer.UnitySendMessage(objectName, "onChangePC_PlayGame", s);
                    }
                });
            }
        });
    }

    public void showParentsCenter(final boolean sex) {
        if (parentsCenter != null) {
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    parentsCenter.setSex(sex);
                    parentsCenter.show();
                }
            });
        }
    }

    public void payVip() {
        if (parentsCenter != null) {
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    parentsCenter.toPay();
                }
            });
        }
    }

    /**
     * This method and the next two forward Activity results to ParentsCenter. Unlike the show
     * methods, they run on the caller's thread, and they are ignored before init.
     */
    public void onPayResult(BaseResp baseResp) {
        if (parentsCenter != null) {
            parentsCenter.onPayResp(baseResp);
        }
    }

    public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        if (parentsCenter != null) {
            parentsCenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (parentsCenter != null) {
            parentsCenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Returns "" until init has created parentsCenter.
     */
    public String getAppId() {
        if (parentsCenter != null) {
            return parentsCenter.getAppId();
        }
        return "";
    }

    public void showSocialCenter(boolean isVisible) {
        if (socialCenter != null) {
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    socialCenter.show();
                }
            });
        }
    }

    /**
     * Reports "1" or "0" to onChangePC_UPLOAD. Before init it reports "0" at once without
     * uploading.
     */
    public void uploadUserImg(String path, String cdnUrl) {
        if (parentsCenter != null) {
            parentsCenter.uploadUserImg(path, cdnUrl, new ParentsCenter.IsLoadListener() {
                @Override
                public void isLoad(boolean b) {
                    if (b) {
                        UnityPlayer.UnitySendMessage(unityObjectName, "onChangePC_UPLOAD", "1");
                    } else {
                        UnityPlayer.UnitySendMessage(unityObjectName, "onChangePC_UPLOAD", "0");
                    }
                }
            });
        } else {
            UnityPlayer.UnitySendMessage(unityObjectName, "onChangePC_UPLOAD", "0");
        }
    }

    /**
     * On any failure, or with no UMENG_CHANNEL key, channel keeps its previous value.
     */
    private void loadChannel(final Activity activity) {
        // Runs on each init, so a later init reads the channel again.
        try {
            String channelName = activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getString("UMENG_CHANNEL", channel);
            channel = channelName;
        } catch (Exception ex) { }
    }
}
