// Stand-in for the GDT (Tencent Youlianghui) ads SDK's SplashAD (not served here): it fetches for
// any non-empty code id, shows a coloured View in the given container and dismisses it 3 s later.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.qq.e.comm.util.AdError;

public class SplashAD {
    private static final String TAG = "GDT";
    // How long a fetched splash stays valid, and how long a presented one stays on screen.
    private static final long VALID_MILLIS = 30 * 60 * 1000;
    private static final long SHOW_MILLIS = 3000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Activity activity;
    private final String codeId;
    private final SplashADListener listener;
    private boolean loaded = false;
    private boolean presented = false;
    private View splashView;

    public SplashAD(Activity activity, String codeId, SplashADListener listener) {
        this.activity = activity;
        this.codeId = codeId;
        this.listener = listener;
    }

    public void fetchAdOnly() {
        Log.i(TAG, "splash fetchAdOnly codeId=" + codeId);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (codeId == null || codeId.isEmpty()) {
                    Log.i(TAG, "splash no ad: empty codeId");
                    listener.onNoAD(new AdError(1, "no ad for an empty code id"));
                    return;
                }
                loaded = true;
                long expireTimestamp = System.currentTimeMillis() + VALID_MILLIS;
                Log.i(TAG, "splash loaded codeId=" + codeId + " expireTimestamp=" + expireTimestamp);
                listener.onADLoaded(expireTimestamp);
            }
        });
    }

    public void showAd(ViewGroup container) {
        Log.i(TAG, "splash showAd codeId=" + codeId);
        if (!loaded) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Log.i(TAG, "splash not loaded codeId=" + codeId);
                    listener.onNoAD(new AdError(2, "the splash is not loaded"));
                }
            });
            return;
        }
        if (splashView == null) {
            splashView = createSplashView();
        }
        ViewParent parent = splashView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(splashView);
        }
        container.addView(splashView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private View createSplashView() {
        View view = new View(activity);
        view.setBackgroundColor(Color.rgb(0x66, 0xCC, 0x66));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "splash clicked codeId=" + codeId);
                listener.onADClicked();
            }
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // A splash is presented once, the first time it is on screen.
                if (presented) {
                    return;
                }
                presented = true;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.i(TAG, "splash present codeId=" + codeId);
                        listener.onADPresent();
                    }
                });
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.i(TAG, "splash exposure codeId=" + codeId);
                        listener.onADExposure();
                    }
                });
                // Dismisses after a fixed 3 s without ever calling onADTick, which the real SDK
                // calls as its countdown runs.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.i(TAG, "splash dismissed codeId=" + codeId);
                        listener.onADDismissed();
                    }
                }, SHOW_MILLIS);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return view;
    }
}
