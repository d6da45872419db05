// Stand-in for the Pangle (Toutiao) ads SDK's TTSplashAd (not served here): a coloured View that
// reports show once it is on screen, then time-over 3000 ms later; a click on it reports a click.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

public class TTSplashAd {
    /** The stand-in's ads have a single interaction type. */
    private static final int INTERACTION_TYPE = 1;
    private static final long DISPLAY_MS = 3000;

    private final AdSlot slot;
    private final FrameLayout view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdInteractionListener listener;
    private boolean presented = false;

    TTSplashAd(Context context, AdSlot slot) {
        this.slot = slot;
        // This stub's splash is a plain coloured frame with no skip control, so onAdSkip is never
        // called, unlike the Pangle SDK's splash, which has a skip button that reports onAdSkip.
        this.view = new FrameLayout(context);
        this.view.setBackgroundColor(Color.rgb(255, 152, 0));
        this.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TTAdSdk.TAG, "splash onAdClicked codeId=" + TTSplashAd.this.slot.codeId);
                if (listener != null) {
                    listener.onAdClicked(view, INTERACTION_TYPE);
                }
            }
        });
        this.view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                present();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public View getSplashView() {
        return view;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
        if (view.isAttachedToWindow()) {
            present();
        }
    }

    /** Runs once, when the view is on screen and a listener is there to hear about it. */
    private void present() {
        if (presented || listener == null) {
            return;
        }
        presented = true;
        Log.i(TTAdSdk.TAG, "splash on screen codeId=" + slot.codeId);
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.i(TTAdSdk.TAG, "splash onAdShow codeId=" + slot.codeId);
                if (listener != null) {
                    listener.onAdShow(view, INTERACTION_TYPE);
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.i(TTAdSdk.TAG, "splash onAdTimeOver codeId=" + slot.codeId);
                        if (listener != null) {
                            listener.onAdTimeOver();
                        }
                    }
                }, DISPLAY_MS);
            }
        });
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }
}
