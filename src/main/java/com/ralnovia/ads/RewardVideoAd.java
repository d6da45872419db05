/*
 * Drives a rewarded video from the com.qq.e SDK through a small state machine and forwards SDK
 * events to the inherited listener. load creates and starts a new RewardVideoAD only from idle or
 * failed. isReady answers true only when loaded, and from idle or failed it also starts a load.
 * show plays a loaded ad that has not been shown yet on the UI thread. An ad that was already
 * shown counts as a failure and starts a fresh load. The requests counter keeps callbacks from a
 * superseded load from changing state.
 */
package com.ralnovia.ads;

import android.util.Log;

import com.ralnovia.ad.base.FullScreenVideoAd;
import com.mirevel.ActivityProvider;
import com.mirevel.AdDayConfig;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

/**
 * State codes: 0 idle, 1 loading, 2 loaded, -1 failed. shown is true once the loaded ad has
 * been shown.
 */
public class RewardVideoAd extends FullScreenVideoAd {
    private boolean shown = false;
    private RewardVideoAD rewardAd;
    // Counts load requests, so one that reset has replaced no longer changes state.
    private int requests = 0;

    @Override
    public void load() {
        // The override puts the config's app id in appId and the code in fallbackSlotId, which is
        // the id passed to RewardVideoAD.
        String newCodeId = AdDayConfig.getInstance().getAdValue("v");
        if (!newCodeId.equals("")) {
            appId = AdDayConfig.getInstance().appId;
            fallbackSlotId = newCodeId;
        }

        // While a load is in progress or an ad is loaded, load does nothing, so repeated calls
        // never create a second ad.
        if (state == 1 || state == 2) {
        } else if (state == 0 || state == -1) {
            state = 1;
            // For example, load 1 is in flight and reset runs load 2, so requests becomes 2. Load
            // 1's callbacks carry request 1, which no longer matches, so they leave state as load
            // 2 set it.
            final int request = ++requests;
            try {
                rewardAd = new RewardVideoAD(ActivityProvider.getInstance().getActivity(), fallbackSlotId, new RewardVideoADListener() {
                    @Override
                    public void onADLoad() {
                        Log.i("unity","GDTVideoReady");
                        if (request == requests) {
                            state = 2;
                            shown = false;
                        }
                    }

                    @Override
                    public void onVideoCached() {
                    }

                    @Override
                    public void onADShow() {
                        // Marks the loaded ad as used. The next show sees this and starts a reload
                        // instead of playing it again.
                        shown = true;
                        if (listener != null) {
                            listener.onShow("GDTVideo:OnShow");
                        }
                    }

                    @Override
                    public void onADExpose() {
                    }

                    @Override
                    public void onReward() {
                        if (listener != null) {
                            listener.onReward("GDTVideo:OnReward");
                        }
                    }

                    @Override
                    public void onADClick() {
                        if (listener != null) {
                            listener.onComplete("GDTVideo:OnComplete");
                        }
                    }

                    @Override
                    public void onVideoComplete() {
                        if (listener != null) {
                            listener.onComplete("GDTVideo:OnComplete");
                        }
                    }

                    @Override
                    public void onADClose() {
                        // Closing leaves state at 2 and the ad marked used. The listener decides
                        // when to reload; else the next show fails and reloads.
                        if (listener != null) {
                            listener.onClose("GDTVideo:OnReload");
                        }
                    }

                    @Override
                    public void onError(AdError adError) {
                        if (request == requests) {
                            state = -1;
                        }
                        // The failure is reported even for a superseded request; only the state
                        // update above is guarded.
                        if (listener != null) {
                            listener.onFailed("GDTVideo:OnFailed");
                        }
                    }
                }, true);

                rewardAd.loadAD();
            } catch (Exception e) {
                // An exception during construction or load sets the failed state without telling
                // the listener. The next isReady call retries the load.
                state = -1;
            }
        }
    }

    @Override
    public void show() {
        // Any state other than loaded reports a failure and starts no load. isReady and reset are
        // the paths that reload from here.
        if (state != 2) {
            if (listener != null) {
                listener.onFailed("GDTVideo:OnFailed");
            }
        } else {
            if (rewardAd != null) {
                if (shown == true) {
                    if (listener != null) {
                        listener.onFailed("GDTVideo:OnFailed");
                    }
                    // The flags are reset and the ad dropped before load, so load sees state -1
                    // and really starts a new request.
                    shown = false;
                    state = -1;
                    rewardAd = null;
                    load();
                } else {
                    ActivityProvider.getInstance().getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            rewardAd.showAD();
                        }
                    });

                }
            } else {
                state = -1;
                if (listener != null) {
                    listener.onFailed("GDTVideo:OnFailed");
                }
            }
        }
    }

    @Override
    public void clear() {
        // Only the reference is dropped and the state stays as it was. If it was loaded, the next
        // show takes the missing-ad branch, sets the failed state and reports a failure.
        rewardAd = null;
    }

    @Override
    public void init(String appId, String fallbackSlotId, String portraitSlotId) {
        this.appId = appId;
        this.fallbackSlotId = fallbackSlotId;
        this.portraitSlotId = portraitSlotId;

        String newCodeId = AdDayConfig.getInstance().getAdValue("v");
        if (!newCodeId.equals("")) {
            appId = AdDayConfig.getInstance().appId;
            fallbackSlotId = newCodeId;
        }
    }

    @Override
    public boolean isReady() {
        if (state == 2) {
            return true;
        } else if (state == 0) {
            rewardAd = null;
            load();
            return false;
        } else if (state == 1) {
            return false;
        } else if (state == -1) {
            rewardAd = null;
            load();
            return false;
        } else {
            return false;
        }
    }

    @Override
    public boolean hasListener() {
        return listener != null;
    }

    @Override
    public void reset() {
        state = 0;
        rewardAd = null;
        load();
    }
}
