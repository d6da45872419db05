/*
 * Base for native ads placed in a FrameLayout. Only init is abstract; show, setOffset,
 * onVisibilityChanged and destroy do nothing unless overridden. fallbackValue starts as the text
 * "null", not as a null reference.
 */
package com.ralnovia.ad.base;

import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public abstract class NativeAd {
    protected String appId;
    protected String codeId;
    protected String extra;
    protected FrameLayout container = null;
    protected RelativeLayout root = null;
    protected boolean hidden = false;
    protected boolean paused = false;
    protected NativeListener listener;
    protected String fallbackValue = "null";
    abstract public void init(String appId, String codeId, String extra);
    public void show(FrameLayout container) {}
    public void setOffset(int offset) {}
    public void setListener(NativeListener listener) {this.listener = listener;}
    public void onVisibilityChanged(int visibility) {}
    public void destroy() {}
}
