/*
 * Loads and plays one full-screen video through TTAdSdk, using the base state codes: load goes
 * from idle (0) or failed (-1) to loading (1), the load callback sets ready (2), and errors set
 * -1. A non-empty portraitSlotId is requested with a 1080x1920 image size; otherwise
 * fallbackSlotId is requested with 1920x1080. isReady polls and retries, and show plays a ready ad
 * on the UI thread. A showing flag, set by onAdShow and cleared by onAdClose, stops a second show
 * of an ad that is still on screen.
 */
package com.ralnovia.ad.toutiao;

import android.util.Log;

import com.ralnovia.ad.base.FullScreenVideoAd;
import com.mirevel.ActivityProvider;
import com.mirevel.AdDayConfigMirror;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

public class ToutiaoFullScreenVideoAd extends FullScreenVideoAd {
    /**
     * Ad from the last successful load. clear, reset, the retry paths in isReady, and show (when
     * it finds the ad still showing) all set it to null.
     */
    private TTFullScreenVideoAd ad;
    private boolean showing = false;
    @Override
    public void load() {
        // This is re-read on every load, so a remote value that arrives after init still applies.
        // appId then holds the config's app id, and fallbackSlotId the code id.
        String fullVideo = AdDayConfigMirror.getInstance().getAdValue("fv");
        if (!fullVideo.equals("")) {
            this.appId = AdDayConfigMirror.getInstance().appId;
            this.fallbackSlotId = fullVideo;
        }
        // The config check above runs even when this returns early. While a request is loading or
        // an ad is ready, the fields already hold new ids, but that ad came from the old ones.
        if (this.state == 1 || this.state == 2) {
            return;
        }
        if (this.state == 0 || this.state == -1) {
            this.state = 1;
            // State is set to 1 before the post, so load calls made while the post is pending
            // return early. The request itself is built and sent on the UI thread.
            ActivityProvider.getInstance().getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TTAdNative ttan = TTAdSdk.getAdManager().createAdNative(ActivityProvider.getInstance().getActivity());
                    try {
                        AdSlot slot2;
                        if (portraitSlotId == null || portraitSlotId.equals("")) {
                            // Both branches send a 500x500 express size; they differ in code id,
                            // image size and orientation value.
                            slot2 = new AdSlot.Builder().setCodeId(fallbackSlotId).setSupportDeepLink(true).setExpressViewAcceptedSize(500f,500f).setImageAcceptedSize(1920, 1080).setOrientation(2).build();
                        } else {
                            slot2 = new AdSlot.Builder().setCodeId(portraitSlotId).setSupportDeepLink(true).setExpressViewAcceptedSize(500f,500f).setImageAcceptedSize(1080, 1920).setOrientation(1).build();
                        }
                        ttan.loadFullScreenVideoAd(slot2, new TTAdNative.FullScreenVideoAdListener() {
                            @Override
                            public void onError(int code, String message) {
                                // Errors leave ad untouched. isReady clears it and retries when it
                                // sees -1.
                                state = -1;
                            }

                            @Override
                            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad2) {
                                Log.i("unity", "TTFullVideoReady");
                                // The ad is stored and its callbacks attached before state becomes
                                // 2, so show never sees a ready state without them.
                                ad = ad2;
                                ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                                    @Override
                                    public void onAdShow() {
                                        // Marks the ad as on screen until onAdClose. show reads
                                        // this flag to refuse a second play.
                                        showing = true;
                                        if (listener != null) {
                                            listener.onShow("TTFullVideo:OnShow");
                                        }
                                    }

                                    @Override
                                    public void onAdVideoBarClick() {

                                    }

                                    @Override
                                    public void onAdClose() {
                                        // Closing clears showing but leaves state at 2 and keeps
                                        // ad, so a later show call plays this same ad object
                                        // again.
                                        showing = false;
                                        if (listener != null) {
                                            listener.onClose("TTFullVideo:OnClose");
                                        }
                                    }

                                    @Override
                                    public void onVideoComplete() {

                                    }

                                    @Override
                                    public void onSkippedVideo() {

                                    }
                                });
                                state = 2;
                            }

                            @Override
                            public void onFullScreenVideoCached() {

                            }
                        });
                    } catch (Exception e) {
                        // An exception while building or sending the request counts as a failed
                        // load, so the next isReady call retries.
                        state = -1;
                    }
                }
            });
        }
    }

    @Override
    public void show() {
        if (this.state == 2) {
            if (ad != null) {
                // An ad still marked as showing is not played again. The caller gets onFailed, the
                // ad is dropped, and load starts a new request from state -1.
                if (showing) {
                    if (listener != null) {
                        listener.onFailed("TTFullVideo:OnFailed");
                    }
                    showing = false;
                    state = -1;
                    ad = null;
                    load();
                } else {
                    ActivityProvider.getInstance().getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on the UI thread with the activity from ActivityProvider.
                            ad.showFullScreenVideoAd(ActivityProvider.getInstance().getActivity());
                        }
                    });
                }
            } else {
                // State 2 with no ad, as after clear, is turned into a failure, so the next
                // isReady call reloads.
                state = -1;
                if (listener != null) {
                    listener.onFailed("TTFullVideo:OnFailed");
                }
            }
        } else {
            // In the idle, loading or failed states, show only reports failure and starts no load.
            if (listener != null) {
                listener.onFailed("TTFullVideo:OnFailed");
            }
        }
    }

    @Override
    public void clear() {
        // Only the ad is dropped and state is left alone; show handles the resulting "ready but no
        // ad" case.
        ad = null;
    }

    @Override
    public void init(String appId, String fallbackSlotId, String portraitSlotId) {
        // Applies the same "fv" override that load applies, so the ids are already replaced before
        // the first request.
        this.appId = appId;
        this.fallbackSlotId = fallbackSlotId;
        this.portraitSlotId = portraitSlotId;

        String fullVideo = AdDayConfigMirror.getInstance().getAdValue("fv");
        if (!fullVideo.equals("")) {
            this.appId = AdDayConfigMirror.getInstance().appId;
            this.fallbackSlotId = fullVideo;
        }
    }

    @Override
    public boolean isReady() {
        // Polling also drives loading. From state 0, the first call sends a request and returns
        // false, calls during loading return false, and once the callback sets 2 the next call
        // returns true. From -1 the call retries in the same way.
        if (this.state == 2) {
            return true;
        }
        if (this.state == 0) {
            ad = null;
            load();
            return false;
        }
        if (this.state == 1) {
            return false;
        }
        if (this.state == -1) {
            ad = null;
            load();
            return false;
        }
        return false;
    }

    @Override
    public boolean hasListener() {
        return this.listener != null;
    }

    @Override
    public void reset() {
        // Setting state to 0 first makes load always send a request. This also discards a ready
        // ad, and it sends a second request even if one is already in flight.
        this.state = 0;
        ad = null;
        load();
    }
}
