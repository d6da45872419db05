// Stand-in for the Pangle (Toutiao) ads SDK's TTNativeExpressAd (not served here): a coloured View
// with a close control; render() reports success, and show is reported once rendered and attached.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class TTNativeExpressAd {
    /** The stand-in's ads have a single interaction type. */
    private static final int INTERACTION_TYPE = 1;
    private static final int CLOSE_SIZE_PX = 24;
    /** The close control is the one dislike option offered, so it is option 0. */
    private static final int CLOSE_POSITION = 0;
    private static final String CLOSE_VALUE = "close";

    private final Context context;
    private final AdSlot slot;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private FrameLayout view;
    private ExpressAdInteractionListener listener;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;
    private boolean rendered = false;
    private boolean shownThisAttach = false;
    private boolean destroyed = false;

    TTNativeExpressAd(Context context, AdSlot slot) {
        this.context = context;
        this.slot = slot;
    }

    public View getExpressAdView() {
        if (view == null) {
            view = createView();
        }
        return view;
    }

    /**
     * In this stub the interval is only logged, unlike the Pangle SDK, where it sets how often a
     * carousel banner switches ads.
     */
    public void setSlideIntervalTime(int intervalMs) {
        Log.i(TTAdSdk.TAG, "express setSlideIntervalTime " + intervalMs + " codeId=" + slot.codeId);
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * This stub ignores the activity and shows no dislike dialog; its close control calls
     * onSelected directly, unlike the Pangle SDK, which first lets the user pick a reason in a
     * dialog.
     */
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        this.dislikeCallback = callback;
    }

    /**
     * In this stub rendering always succeeds and onRenderFail is never called, unlike the Pangle
     * SDK, whose render can fail and report it there.
     */
    public void render() {
        if (destroyed) {
            Log.i(TTAdSdk.TAG, "express render ignored, destroyed codeId=" + slot.codeId);
            return;
        }
        final View adView = getExpressAdView();
        Log.i(TTAdSdk.TAG, "express render codeId=" + slot.codeId);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                // Marked rendered first, so a caller that attaches the view inside
                // onRenderSuccess gets its show report.
                rendered = true;
                Log.i(TTAdSdk.TAG, "express onRenderSuccess " + slot.expressViewWidth + "x"
                        + slot.expressViewHeight + " codeId=" + slot.codeId);
                if (listener != null) {
                    listener.onRenderSuccess(adView, slot.expressViewWidth, slot.expressViewHeight);
                }
                if (adView.isAttachedToWindow()) {
                    reportShow();
                }
            }
        });
    }

    public void destroy() {
        Log.i(TTAdSdk.TAG, "express destroy codeId=" + slot.codeId);
        destroyed = true;
        listener = null;
        dislikeCallback = null;
        handler.removeCallbacksAndMessages(null);
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    private FrameLayout createView() {
        final FrameLayout adView = new FrameLayout(context);
        adView.setBackgroundColor(Color.rgb(33, 150, 243));
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (destroyed) {
                    return;
                }
                Log.i(TTAdSdk.TAG, "express onAdClicked codeId=" + slot.codeId);
                if (listener != null) {
                    listener.onAdClicked(adView, INTERACTION_TYPE);
                }
            }
        });

        View close = new View(context);
        close.setBackgroundColor(Color.rgb(229, 57, 53));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (destroyed) {
                    return;
                }
                Log.i(TTAdSdk.TAG, "express close clicked, dislike onSelected codeId=" + slot.codeId);
                if (dislikeCallback != null) {
                    dislikeCallback.onSelected(CLOSE_POSITION, CLOSE_VALUE);
                }
            }
        });
        adView.addView(close, new FrameLayout.LayoutParams(CLOSE_SIZE_PX, CLOSE_SIZE_PX, Gravity.TOP | Gravity.RIGHT));

        adView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (rendered) {
                    reportShow();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                shownThisAttach = false;
            }
        });
        return adView;
    }

    /** Reports show at most once per attach to a window. */
    private void reportShow() {
        if (destroyed || shownThisAttach) {
            return;
        }
        shownThisAttach = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                Log.i(TTAdSdk.TAG, "express onAdShow codeId=" + slot.codeId);
                if (listener != null) {
                    listener.onAdShow(view, INTERACTION_TYPE);
                }
            }
        });
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }
}
