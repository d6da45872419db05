/*
 * Callbacks a splash ad raises; implementers must handle show, close and failure, and override the
 * three default hooks only when they need them.
 */
package com.ralnovia.ad.base;

/**
 * Splash events. A Toutiao splash that ends by itself or is skipped reports onClose. The
 * platform, request and portrait hooks default to nothing.
 */
public interface SplashListener {
    void onShow(String source);
    void onClose(String source);
    void onFailed(String source);
    default void setPlatform(String platform) {}
    default void onRequest(String platform) {}
    default void onPortrait(String source) {}
}
