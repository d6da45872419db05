// Stand-in for the Pangle (Toutiao) ads SDK's TTAdNative (not served here): loads each kind of ad
// for the code id in its AdSlot and reports the result later on the main thread.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class TTAdNative {
    private static final int ERROR_NO_AD = -1;
    private static final String MESSAGE_NO_AD = "no ad for an empty code id";

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    TTAdNative(Context context) {
        this.context = context;
    }

    /**
     * This stub loads nothing over the network and fails only for a null or empty code id, unlike
     * the Pangle SDK, whose request goes to its ad server and can fail for other reasons too.
     */
    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        Log.i(TTAdSdk.TAG, "loadRewardVideoAd " + slot.describe());
        if (isEmpty(slot.codeId)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Log.i(TTAdSdk.TAG, "reward video onError " + ERROR_NO_AD + " " + MESSAGE_NO_AD);
                    listener.onError(ERROR_NO_AD, MESSAGE_NO_AD);
                }
            });
            return;
        }
        final TTRewardVideoAd ad = new TTRewardVideoAd(slot);
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.i(TTAdSdk.TAG, "reward video loaded codeId=" + slot.codeId);
                listener.onRewardVideoAdLoad(ad);
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.i(TTAdSdk.TAG, "reward video cached codeId=" + slot.codeId);
                listener.onRewardVideoCached();
            }
        });
    }

    public void loadFullScreenVideoAd(final AdSlot slot, final FullScreenVideoAdListener listener) {
        Log.i(TTAdSdk.TAG, "loadFullScreenVideoAd " + slot.describe());
        if (isEmpty(slot.codeId)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Log.i(TTAdSdk.TAG, "full screen video onError " + ERROR_NO_AD + " " + MESSAGE_NO_AD);
                    listener.onError(ERROR_NO_AD, MESSAGE_NO_AD);
                }
            });
            return;
        }
        final TTFullScreenVideoAd ad = new TTFullScreenVideoAd(slot);
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.i(TTAdSdk.TAG, "full screen video loaded codeId=" + slot.codeId);
                listener.onFullScreenVideoAdLoad(ad);
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.i(TTAdSdk.TAG, "full screen video cached codeId=" + slot.codeId);
                listener.onFullScreenVideoCached();
            }
        });
    }

    /**
     * In this stub timeoutMs is only logged and onTimeout is never called, unlike the Pangle SDK,
     * which reports a splash load that outlasts the timeout through onTimeout.
     */
    public void loadSplashAd(final AdSlot slot, final SplashAdListener listener, int timeoutMs) {
        Log.i(TTAdSdk.TAG, "loadSplashAd timeoutMs=" + timeoutMs + " " + slot.describe());
        if (isEmpty(slot.codeId)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Log.i(TTAdSdk.TAG, "splash onError " + ERROR_NO_AD + " " + MESSAGE_NO_AD);
                    listener.onError(ERROR_NO_AD, MESSAGE_NO_AD);
                }
            });
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.i(TTAdSdk.TAG, "splash loaded codeId=" + slot.codeId);
                listener.onSplashAdLoad(new TTSplashAd(context, slot));
            }
        });
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        Log.i(TTAdSdk.TAG, "loadBannerExpressAd " + slot.describe());
        loadExpressAds("banner", slot, listener);
    }

    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        Log.i(TTAdSdk.TAG, "loadNativeExpressAd " + slot.describe());
        loadExpressAds("native", slot, listener);
    }

    private void loadExpressAds(final String kind, final AdSlot slot, final NativeExpressAdListener listener) {
        if (isEmpty(slot.codeId)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Log.i(TTAdSdk.TAG, kind + " express onError " + ERROR_NO_AD + " " + MESSAGE_NO_AD);
                    listener.onError(ERROR_NO_AD, MESSAGE_NO_AD);
                }
            });
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // This stub always delivers adCount ads, or one when adCount is zero or less,
                // unlike the Pangle SDK, whose server may return fewer.
                int count = Math.max(1, slot.adCount);
                List<TTNativeExpressAd> ads = new ArrayList<TTNativeExpressAd>();
                for (int i = 0; i < count; i++) {
                    ads.add(new TTNativeExpressAd(context, slot));
                }
                Log.i(TTAdSdk.TAG, kind + " express loaded " + count + " ad(s) codeId=" + slot.codeId);
                listener.onNativeExpressAdLoad(ads);
            }
        });
    }

    private static boolean isEmpty(String codeId) {
        return codeId == null || codeId.length() == 0;
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }
}
