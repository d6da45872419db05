/*
 * Abstract contract for an ad callback: init takes an app id and a code id, and release ends its
 * use.
 */
package com.ralnovia.ad.base;

public abstract class AdCallback{
    abstract public void init(String appId, String codeId);
    abstract public void release();
}
