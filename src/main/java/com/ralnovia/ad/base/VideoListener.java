/*
 * Callbacks a video ad raises, each naming its source network; an implementer must handle all
 * five.
 */
package com.ralnovia.ad.base;

/**
 * Video events. onReward comes when the SDK grants the reward, onComplete when the watched ad is
 * done, and onClose when it is closed.
 */
public interface VideoListener {
    void onShow(String source);
    void onFailed(String source);
    void onReward(String source);
    void onClose(String source);
    void onComplete(String source);
}
