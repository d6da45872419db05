/*
 * Wraps the ByteDance open-ad reward video in the FullScreenVideoAd base, using its inherited
 * state, listener, appId and slot-id fields. State works as a small machine: 0 is idle, 1 is
 * loading, 2 is loaded and -1 is failed. load starts only from 0 or -1, isReady starts a load from
 * those states, and show plays only at 2. Loading and showing run on the UI thread of the activity
 * from ActivityProvider. Ad events reach the listener as "TTVideo:" strings.
 */
package com.ralnovia.ad.toutiao;

import android.util.Log;

import com.ralnovia.ad.base.FullScreenVideoAd;
import com.mirevel.ActivityProvider;
import com.mirevel.AdDayConfigMirror;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

public class RewardVideoAd extends FullScreenVideoAd {
    /**
     * Set by onAdShow and cleared by onAdClose. show uses it to detect a playback that started and
     * never closed.
     */
    private boolean showing = false;
    private TTRewardVideoAd rewardAd;

    @Override
    public void load() {
        // The "v" config value is re-read on every load, so a non-empty value replaces the
        // fallback slot and app id even after init.
        String videos = AdDayConfigMirror.getInstance().getAdValue("v");
        if (!videos.equals("")) {
            appId = AdDayConfigMirror.getInstance().appId;
            fallbackSlotId = videos;
        }

        // Rejects a request while one is in flight or an ad is already held, which prevents
        // duplicate loads.
        if (state == 1 || state == 2) return;
        if (state == 0 || state == -1) {
            // Set before posting to the UI thread, so calls made before the Runnable runs are
            // already rejected.
            state = 1;
            ActivityProvider.getInstance().getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(ActivityProvider.getInstance().getActivity());
                    try {
                        AdSlot adSlot;
                        // A non-empty portrait slot is used with a 1080x1920 image size and
                        // orientation 1. Otherwise the fallback slot is used with 1920x1080 and
                        // orientation 2.
                        if (portraitSlotId != null && !portraitSlotId.equals("")) {
                            adSlot = new AdSlot.Builder().setCodeId(portraitSlotId).setSupportDeepLink(true).setExpressViewAcceptedSize(500, 500).setImageAcceptedSize(1080, 1920).setRewardName("解锁关卡").setRewardAmount(1).setUserID("").setOrientation(1).build();
                        } else {
                            adSlot = new AdSlot.Builder().setCodeId(fallbackSlotId).setSupportDeepLink(true).setExpressViewAcceptedSize(500, 500).setImageAcceptedSize(1920, 1080).setRewardName("解锁关卡").setRewardAmount(1).setUserID("").setOrientation(2).build();
                        }
                        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
                            @Override
                            public void onError(int i, String s) {
                                // A failed request leaves state at -1, so the next isReady call
                                // starts a fresh load.
                                state = -1;
                            }

                            @Override
                            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                                Log.i("unity", "TTVideoReady");
                                rewardAd = ad;
                                // The interaction listener is attached before state becomes 2, so
                                // any ad that show can play already has callbacks.
                                rewardAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                                    @Override
                                    public void onAdShow() {
                                        showing = true;
                                        if (listener != null) listener.onShow("TTVideo:OnShow");
                                    }

                                    @Override
                                    public void onAdVideoBarClick() {
                                        // A click on the video bar reports completion.
                                        // onRewardVerify also reports completion, so the listener
                                        // can receive onComplete twice for one view.
                                        if (listener != null)
                                            listener.onComplete("TTVideo:OnComplete");
                                    }

                                    @Override
                                    public void onAdClose() {
                                        // Closing reports "TTVideo:OnReload" and clears showing,
                                        // but it leaves state and rewardAd as they are.
                                        showing = false;
                                        if (listener != null)
                                            listener.onClose("TTVideo:OnReload");
                                    }

                                    @Override
                                    public void onVideoComplete() {
                                    }

                                    @Override
                                    public void onVideoError() {
                                        // A playback error marks the ad as failed, so isReady
                                        // triggers a reload.
                                        state = -1;
                                        if (listener != null)
                                            listener.onFailed("TTVideo:OnFailed");
                                    }

                                    @Override
                                    public void onRewardVerify(boolean b, int i, String s) {
                                        if (listener != null)
                                            listener.onReward("TTVideo:OnReward");
                                        if (listener != null)
                                            listener.onComplete("TTVideo:OnComplete");
                                    }

                                    @Override
                                    public void onSkippedVideo() {
                                        // A skipped video counts as a failure: no reward is sent
                                        // and state becomes -1.
                                        state = -1;
                                        if (listener != null)
                                            listener.onFailed("TTVideo:OnFailed");
                                    }
                                });
                                state = 2;
                            }

                            @Override
                            public void onRewardVideoCached() {
                            }
                        });
                    } catch (Exception ex) {
                        // Any exception while building the slot or requesting the ad is treated
                        // like a load error.
                        state = -1;
                    }
                }
            });
        }
    }

    @Override
    public void show() {
        // If showing is still true, the previous playback never closed. The ad is discarded,
        // failure is reported, and load runs again from state -1.
        if (state == 2) {
            if (rewardAd != null) {
                if (showing) {
                    if (listener != null) listener.onFailed("TTVideo:OnFailed");
                    showing = false;
                    state = -1;
                    rewardAd = null;
                    load();
                } else {
                    ActivityProvider.getInstance().getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            rewardAd.showRewardVideoAd(ActivityProvider.getInstance().getActivity());
                        }
                    });
                }
            } else {
                // State is 2 but no ad is held, for example after clear(). Failure is reported and
                // state becomes -1 so the next isReady reloads.
                state = -1;
                if (listener != null) listener.onFailed("TTVideo:OnFailed");
            }
        } else {
            if (listener != null) listener.onFailed("TTVideo:OnFailed");
        }
    }

    @Override
    public void clear() {
        // Drops only the ad reference and leaves state unchanged. A later show at state 2 then
        // goes to the failure branch.
        rewardAd = null;
    }

    @Override
    public void init(String appId, String fallbackSlotId, String portraitSlotId) {
        this.appId = appId;
        this.fallbackSlotId = fallbackSlotId;
        this.portraitSlotId = portraitSlotId;

        String videos = AdDayConfigMirror.getInstance().getAdValue("v");
        if (!videos.equals("")) {
            appId = AdDayConfigMirror.getInstance().appId;
            fallbackSlotId = videos;
        }
    }

    @Override
    public boolean isReady() {
        if (state == 2) {
            return true;
        } else if (state == 0) {
            rewardAd = null;
            load();
        } else if (state == 1) {
            return false;
        } else if (state == -1) {
            rewardAd = null;
            load();
        }
        return false;
    }

    @Override
    public boolean hasListener() {
        return listener != null;
    }

    @Override
    public void reset() {
        // Forces state 0 and loads again. A load already in progress at state 1 does not stop this
        // one from starting.
        state = 0;
        rewardAd = null;
        load();
    }
}
