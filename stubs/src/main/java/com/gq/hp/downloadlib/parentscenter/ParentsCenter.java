// Stand-in for the parents' center (a billing and sign-in service, not served here): the player
// is not signed in and has not paid; only a test's own call to setPaid changes that.
package com.gq.hp.downloadlib.parentscenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ParentsCenter {
    private static boolean paid = false;
    private final Activity activity;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<IsBuyListener> buyListeners = new ArrayList<>();
    private String eyesMode = "0";
    private int likes = 0;

    public interface EyesModeListener {
        void onChange(String value);
    }

    public interface IsBuyListener {
        void isBuy(boolean b);
    }

    public interface SexListener {
        void loginSex(boolean b);
    }

    public interface LikesListener {
        void likes(String s);
    }

    public interface IsLoadListener {
        void isLoad(boolean b);
    }

    /** For tests only: what the billing server answers. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public ParentsCenter(Activity activity, boolean channelAllowed) {
        this.activity = activity;
        Log.i("ParentsCenter", "new channelAllowed=" + channelAllowed);
    }

    public void init() {
        Log.i("ParentsCenter", "init");
    }

    /** Returns the eye mode now in force. */
    public String addEyesModeListener(EyesModeListener listener) {
        return eyesMode;
    }

    public void addIsBuyListener(IsBuyListener listener) {
        buyListeners.add(listener);
        reportPaid();
    }

    public void addSexListener(final SexListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.loginSex(false);
            }
        });
    }

    public void getLikesNum(final LikesListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.likes("" + likes);
            }
        });
    }

    public void setSex(boolean sex) {
        Log.i("ParentsCenter", "setSex " + sex);
    }

    public void show() {
        Log.i("ParentsCenter", "show");
    }

    public void toPay() {
        Log.i("ParentsCenter", "toPay");
        reportPaid();
    }

    public void onPayResp(BaseResp resp) {
        Log.i("ParentsCenter", "onPayResp errCode=" + resp.errCode);
        reportPaid();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i("ParentsCenter", "onRequestPermissionsResult " + requestCode);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("ParentsCenter", "onActivityResult " + requestCode + " " + resultCode);
    }

    public String getAppId() {
        return activity.getPackageName();
    }

    public void uploadUserImg(String path, String cdnUrl, final IsLoadListener listener) {
        final boolean exists = new File(path).exists();
        Log.i("ParentsCenter", "upload " + path + " to " + cdnUrl);
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.isLoad(exists);
            }
        });
    }

    private void reportPaid() {
        final boolean isPaid = paid;
        main.post(new Runnable() {
            @Override
            public void run() {
                for (IsBuyListener listener : buyListeners) {
                    listener.isBuy(isPaid);
                }
            }
        });
    }
}
