/*
 * Abstract base for full-screen video ads. init takes an app id and two slot ids, while load,
 * isReady, show and reset read and write the state code that subclasses share.
 */
package com.ralnovia.ad.base;

public abstract class FullScreenVideoAd {
    protected String appId;
    protected String fallbackSlotId;
    protected String portraitSlotId;
    protected VideoListener listener;
    // 0 idle, 1 loading, 2 ready, -1 failed
    protected int state = 0;
    abstract public void init(String appId, String fallbackSlotId, String portraitSlotId);
    abstract public void load();
    abstract public boolean isReady();
    abstract public void show();
    abstract public void clear();
    abstract public boolean hasListener();
    abstract public void reset();
    public void setListener(VideoListener listener) {this.listener = listener;}
}
