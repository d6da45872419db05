// Stand-in for the Pangle (Toutiao) ads SDK's TTRewardVideoAd (not served here): showing it reports
// show, completion, the reward named in its AdSlot, and close, in that order on the main thread.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class TTRewardVideoAd {
    private final AdSlot slot;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RewardAdInteractionListener listener;

    TTRewardVideoAd(AdSlot slot) {
        this.slot = slot;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * In this stub the activity is only logged, nothing plays, and onRewardVerify always gets true
     * with the slot's amount and name, unlike the Pangle SDK, which grants the reward only after
     * the user has watched; onAdVideoBarClick, onVideoError and onSkippedVideo are never called
     * here.
     */
    public void showRewardVideoAd(Activity activity) {
        Log.i(TTAdSdk.TAG, "showRewardVideoAd codeId=" + slot.codeId + " activity=" + activity);
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.i(TTAdSdk.TAG, "reward video onAdShow codeId=" + slot.codeId);
                if (listener != null) {
                    listener.onAdShow();
                }
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.i(TTAdSdk.TAG, "reward video onVideoComplete codeId=" + slot.codeId);
                if (listener != null) {
                    listener.onVideoComplete();
                }
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.i(TTAdSdk.TAG, "reward video onRewardVerify " + slot.rewardAmount + " " + slot.rewardName
                        + " codeId=" + slot.codeId);
                if (listener != null) {
                    listener.onRewardVerify(true, slot.rewardAmount, slot.rewardName);
                }
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.i(TTAdSdk.TAG, "reward video onAdClose codeId=" + slot.codeId);
                if (listener != null) {
                    listener.onAdClose();
                }
            }
        });
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

        void onSkippedVideo();
    }
}
