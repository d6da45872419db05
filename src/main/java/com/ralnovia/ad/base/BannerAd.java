/*
 * Abstract base for banner ads. Subclasses take their ids in init, are placed into a FrameLayout
 * by show, and report through listener. position starts as TOP with zero margin, and heightPx
 * stays 0 until a subclass computes it.
 */
package com.ralnovia.ad.base;

import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public abstract class BannerAd{
    protected String appId;
    protected String codeId;
    protected FrameLayout container = null;
    protected BannerListener listener;
    protected RelativeLayout bannerView = null;
    protected int heightPx = 0;
    protected int marginPx = 0;
    protected String position = "TOP";
    protected boolean loaded = false;
    protected boolean hidden = false;
    abstract public void init(String appId, String codeId);
    abstract public void show(FrameLayout container);
    abstract public void destroy();
    abstract public void setPosition(String position, int marginPx);
    abstract public void setHidden(boolean hidden);
    public void setListener(BannerListener listener) {this.listener = listener;}
}
