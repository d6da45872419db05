/*
 * Callbacks for the receiver of banner events; every call names the network that raised it in
 * source.
 */
package com.ralnovia.ad.base;

/**
 * Banner events from the ad classes to MireVel. onShow carries the banner's height in pixels.
 */
public interface BannerListener {
    void onShow(String source, int paddingHeight);
    void onReady(String source);
    void onFailed(String source);
    void onClose(String source);
    void onClick(String source);
}
