/*
 * Wraps android.util.Log so every call logs under the tag fixed at creation; the constructor is
 * private, so create is the only way to get an instance.
 */
package com.mobile.voip.sdk.api.utils;

import android.util.Log;

/**
 * Logger of the VoIP SDK: one instance per class name, which is its log tag.
 */
public class AppLogger {
    private final String tag;

    private AppLogger(String tag) {
        this.tag = tag;
    }

    public static AppLogger create(String tag) {
        return new AppLogger(tag);
    }

    public void verbose(String message) {
        Log.v(tag, message);
    }

    public void debug(String message) {
        Log.d(tag, message);
    }

    public void info(String message) {
        Log.i(tag, message);
    }

    public void error(String message) {
        Log.e(tag, message);
    }
}
