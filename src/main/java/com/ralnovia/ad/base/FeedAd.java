/*
 * Abstract base for feed ads, configured by init and placed into a container by show. Its listener
 * is a SplashListener, and widthDp and heightDp are held as strings that start at "0".
 */
package com.ralnovia.ad.base;

import android.widget.FrameLayout;

public abstract class FeedAd {
    protected String appId;
    protected String codeId;
    protected SplashListener listener;
    protected String widthDp = "0";
    protected String heightDp = "0";
    protected int state = 0;
    abstract public void init(String appId, String codeId);
    abstract public void show(FrameLayout container);
    abstract public void setPosition(int positionType);
    public void setListener(SplashListener listener) {this.listener = listener;}
}
