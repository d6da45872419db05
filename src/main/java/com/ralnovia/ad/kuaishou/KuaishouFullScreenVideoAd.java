/*
 * Loads and plays one full-screen video through KsAdSDK, with the shared state code guarding the
 * order of calls. load sends a request only from idle (0) or failed (-1) and sets loading (1). The
 * load callback either keeps the first ad, hooks its play callbacks and sets ready (2), or sets
 * -1. isReady polls and retries, show plays a ready ad on the UI thread, and reset forces a fresh
 * request. The showing flag is set when playback starts and cleared on dismiss, and show checks it
 * before playing.
 */
package com.ralnovia.ad.kuaishou;

import android.support.annotation.Nullable;
import android.util.Log;

import com.ralnovia.ad.base.FullScreenVideoAd;
import com.mirevel.ActivityProvider;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;

import java.util.List;

/**
 * appId is stored but not used for the request. The scene id comes from portraitSlotId when it is
 * non-empty, else from fallbackSlotId.
 */
public class KuaishouFullScreenVideoAd extends FullScreenVideoAd {
    /**
     * Ad from the last successful load. clear, reset, the retry paths in isReady, and show (when
     * it finds the ad still showing) all set it to null.
     */
    private KsFullScreenVideoAd ad;
    private boolean showing = false;
    @Override
    public void load() {
        // While a request is in flight or an ad is waiting, a second load does nothing.
        if (this.state == 1 || this.state == 2) {
            return;
        }
        if (this.state == 0 || this.state == -1) {
            this.state = 1;
            String sceneId = this.fallbackSlotId;
            if (this.portraitSlotId != null && !this.portraitSlotId.equals("")) {
                sceneId = this.portraitSlotId;
            }
            // The chosen slot id must be a decimal number that fits in a long, or Long.parseLong
            // throws.
            KsScene scene = new KsScene.Builder(Long.parseLong(sceneId)).build();
            KsAdSDK.getLoadManager().loadFullScreenVideoAd(scene, new KsLoadManager.FullScreenVideoAdListener() {
                @Override
                public void onError(int i, String s) {
                    // The error code and message are dropped. The next isReady call sees -1 and
                    // sends a new request.
                    state = -1;
                }

                @Override
                public void onFullScreenVideoAdLoad(@Nullable  List<KsFullScreenVideoAd> list) {
                    // Only the first ad in the list is kept, and a null or empty list counts as a
                    // failed load.
                    if (list != null && list.size() > 0) {
                        ad = list.get(0);
                        Log.i("unity", "KSFullVideoReady");
                        ad.setFullScreenVideoAdInteractionListener(new KsFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                            @Override
                            public void onAdClicked() {

                            }

                            @Override
                            public void onPageDismiss() {
                                // Dismissal clears showing but leaves state at 2 and keeps ad, so
                                // a later show call plays this same ad object again.
                                showing = false;
                                if (listener != null) {
                                    listener.onClose("KSFullVideo:OnClose");
                                }
                            }

                            @Override
                            public void onVideoPlayError(int i, int i1) {

                            }

                            @Override
                            public void onVideoPlayStart() {
                                // Marks the ad as on screen until onPageDismiss. show reads this
                                // flag to refuse a second play.
                                showing = true;
                                if (listener != null) {
                                    listener.onShow("KSFullVideo:OnShow");
                                }
                            }

                            @Override
                            public void onVideoPlayEnd() {

                            }

                            @Override
                            public void onSkippedVideo() {

                            }
                        });
                        // Ready is set only after the interaction listener is attached, so show
                        // never plays an ad without its callbacks.
                        state = 2;
                    } else {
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
                        listener.onFailed("KSFullVideo:OnFailed");
                    }
                    showing = false;
                    state = -1;
                    ad = null;
                    load();
                } else {
                    // Playback is posted to the UI thread, and ActivityProvider supplies the
                    // activity both for posting and for the show call.
                    ActivityProvider.getInstance().getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Landscape is requested every time, whichever slot id was used to
                            // load.
                            KsVideoPlayConfig config = new KsVideoPlayConfig.Builder().showLandscape(true).build();
                            ad.showFullScreenVideoAd(ActivityProvider.getInstance().getActivity(), config);
                        }
                    });
                }
            } else {
                // State 2 with no ad, as after clear, is turned into a failure, so the next
                // isReady call reloads.
                state = -1;
                if (listener != null) {
                    listener.onFailed("KSFullVideo:OnFailed");
                }
            }
        } else {
            // In the idle, loading or failed states, show only reports failure and starts no load.
            if (listener != null) {
                listener.onFailed("KSFullVideo:OnFailed");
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
        // Stores the ids only. No request is sent until load, isReady or reset.
        this.appId = appId;
        this.fallbackSlotId = fallbackSlotId;
        this.portraitSlotId = portraitSlotId;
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
