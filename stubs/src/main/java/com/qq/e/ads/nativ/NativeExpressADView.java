// Stand-in for the GDT (Tencent Youlianghui) ads SDK's NativeExpressADView (not served here): a
// coloured ad View that reports render, exposure, click and close to its NativeExpressAD's listener.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

public class NativeExpressADView extends FrameLayout {
    private static final String TAG = "GDT";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String codeId;
    private final NativeExpressAD.NativeExpressADListener listener;
    private boolean rendered = false;
    private boolean exposed = false;
    private boolean destroyed = false;

    NativeExpressADView(Context context, ADSize adSize, String codeId,
                        NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.codeId = codeId;
        this.listener = listener;
        setBackgroundColor(Color.rgb(0xFF, 0x99, 0x33));
        applySize(adSize);

        View closeView = new View(context);
        closeView.setBackgroundColor(Color.DKGRAY);
        addView(closeView, new FrameLayout.LayoutParams(24, 24, Gravity.TOP | Gravity.END));
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!destroyed) {
                    Log.i(TAG, "native closed codeId=" + NativeExpressADView.this.codeId);
                    NativeExpressADView.this.listener.onADClosed(NativeExpressADView.this);
                }
            }
        });
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!destroyed) {
                    Log.i(TAG, "native clicked codeId=" + NativeExpressADView.this.codeId);
                    NativeExpressADView.this.listener.onADClicked(NativeExpressADView.this);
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

    public void render() {
        Log.i(TAG, "native render codeId=" + codeId);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                // Rendering here always succeeds and onRenderFail is never called, unlike the GDT
                // SDK, which renders the ad's content and reports a failure through onRenderFail.
                rendered = true;
                Log.i(TAG, "native rendered codeId=" + codeId);
                listener.onRenderSuccess(NativeExpressADView.this);
                exposeIfShown();
            }
        });
    }

    public void setAdSize(ADSize adSize) {
        Log.i(TAG, "native setAdSize " + adSize.width + "x" + adSize.height + " codeId=" + codeId);
        applySize(adSize);
    }

    public void destroy() {
        Log.i(TAG, "native destroy codeId=" + codeId);
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(this);
        }
    }

    /**
     * The ad size is in dp; the View asks for at least that many pixels.
     */
    private void applySize(ADSize adSize) {
        float density = getResources().getDisplayMetrics().density;
        setMinimumWidth((int) (adSize.width * density + 0.5f));
        setMinimumHeight((int) (adSize.height * density + 0.5f));
        requestLayout();
    }

    private void exposeIfShown() {
        if (destroyed || !rendered || exposed || !isAttachedToWindow()) {
            return;
        }
        exposed = true;
        Log.i(TAG, "native exposure codeId=" + codeId);
        listener.onADExposure(this);
    }
}
