// Stand-in for the GDT (Tencent Youlianghui) ads SDK's UnifiedBannerView (not served here): a
// coloured banner View that loads for any non-empty code id and reports exposure, click and close.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

public class UnifiedBannerView extends FrameLayout {
    private static final String TAG = "GDT";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String codeId;
    private final UnifiedBannerADListener listener;
    private boolean loaded = false;
    private boolean exposed = false;
    private boolean destroyed = false;

    public UnifiedBannerView(Activity activity, String codeId, UnifiedBannerADListener listener) {
        super(activity);
        this.codeId = codeId;
        this.listener = listener;
        setBackgroundColor(Color.rgb(0x33, 0x99, 0xFF));
        // The caller lays the banner out with a wrapped height, so the View asks for 50 dp.
        setMinimumHeight((int) (50 * activity.getResources().getDisplayMetrics().density + 0.5f));

        View closeView = new View(activity);
        closeView.setBackgroundColor(Color.DKGRAY);
        addView(closeView, new FrameLayout.LayoutParams(24, 24, Gravity.TOP | Gravity.END));
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!destroyed) {
                    Log.i(TAG, "banner closed codeId=" + UnifiedBannerView.this.codeId);
                    UnifiedBannerView.this.listener.onADClosed();
                }
            }
        });
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!destroyed) {
                    Log.i(TAG, "banner clicked codeId=" + UnifiedBannerView.this.codeId);
                    UnifiedBannerView.this.listener.onADClicked();
                }
            }
        });
        addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        exposeIfShown();
                    }
                });
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // The next attachment counts as a new exposure.
                exposed = false;
            }
        });
    }

    public void loadAD() {
        Log.i(TAG, "banner loadAD codeId=" + codeId);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                // Any non-empty code id gets an ad at once, with no request made, unlike the GDT
                // SDK, which asks its ad server and can answer onNoAD even for a valid id.
                if (codeId == null || codeId.isEmpty()) {
                    Log.i(TAG, "banner no ad: empty codeId");
                    listener.onNoAD(new AdError(1, "no ad for an empty code id"));
                    return;
                }
                loaded = true;
                Log.i(TAG, "banner received codeId=" + codeId);
                listener.onADReceive();
                exposeIfShown();
            }
        });
    }

    public void destroy() {
        Log.i(TAG, "banner destroy codeId=" + codeId);
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(this);
        }
    }

    private void exposeIfShown() {
        if (destroyed || !loaded || exposed || !isAttachedToWindow()) {
            return;
        }
        exposed = true;
        Log.i(TAG, "banner exposure codeId=" + codeId);
        listener.onADExposure();
    }
}
