// Stand-in for the GDT (Tencent Youlianghui) ads SDK's RewardVideoAD (not served here): it loads
// for any non-empty code id and reports a shown video's life in order on the main thread.
package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.qq.e.comm.util.AdError;

public class RewardVideoAD {
    private static final String TAG = "GDT";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String codeId;
    private final RewardVideoADListener listener;
    private final boolean volumeOn;
    private boolean loaded = false;

    public RewardVideoAD(Context context, String codeId, RewardVideoADListener listener, boolean volumeOn) {
        this.codeId = codeId;
        this.listener = listener;
        this.volumeOn = volumeOn;
    }

    public void loadAD() {
        Log.i(TAG, "reward video loadAD codeId=" + codeId + " volumeOn=" + volumeOn);
        if (codeId == null || codeId.isEmpty()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Log.i(TAG, "reward video no ad: empty codeId");
                    listener.onError(new AdError(1, "no ad for an empty code id"));
                }
            });
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                Log.i(TAG, "reward video loaded codeId=" + codeId);
                listener.onADLoad();
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "reward video cached codeId=" + codeId);
                listener.onVideoCached();
            }
        });
    }

    public void showAD() {
        Log.i(TAG, "reward video showAD codeId=" + codeId);
        if (!loaded) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Log.i(TAG, "reward video not loaded codeId=" + codeId);
                    listener.onError(new AdError(2, "the video is not loaded"));
                }
            });
            return;
        }
        // No video plays and no screen opens: show, expose, reward, complete and close are queued
        // back to back, unlike the real SDK, which spreads them over playback and closes only when
        // the user does; onADClick is never called here.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "reward video show codeId=" + codeId);
                listener.onADShow();
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "reward video expose codeId=" + codeId);
                listener.onADExpose();
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "reward video reward codeId=" + codeId);
                listener.onReward();
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "reward video complete codeId=" + codeId);
                listener.onVideoComplete();
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "reward video close codeId=" + codeId);
                listener.onADClose();
            }
        });
    }
}
