/*
 * Callbacks for native ad results; onReady carries two ids and onFailed one, each followed by the
 * origin placement.
 */
package com.ralnovia.ad.base;

/**
 * Native ad events. The ad classes pass their source, "android", their code id and the origin
 * ("exit") on load, and source, code id and origin on failure.
 */
public interface NativeListener {
    void onReady(String source, String id, String id2, String origin);
    void onFailed(String source, String id, String origin);
}
