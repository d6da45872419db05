/*
 * Stateless singleton that forwards each event to MobclickAgent.onEvent, with the value as the
 * label; the context passed on each call is the only one used.
 */
package com.mirevel;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * Hands each event to the analytics SDK that MyApplication starts, with its value as the label.
 */
public class EventLogger {
    private static final EventLogger instance = new EventLogger();

    private EventLogger() {
    }

    public static EventLogger getInstance() {
        return instance;
    }

    public void logEvent(Context context, String event, String value) {
        MobclickAgent.onEvent(context, event, value);
    }
}
