package com.welritia.indianrummy.utils;

import android.util.Log;

/**
 * Debug logging to logcat. log(tag, msg) is the main form; print(msg) and log(msg) use the
 * default tag, d(tag, msg) is the same as log(tag, msg).
 */
public class Logger {

    private static final String DEFAULT_TAG = "IndianRummy";

    /** Set to false to silence all logging. */
    public static boolean enabled = true;

    private Logger() {
    }

    public static void log(String tag, Object msg) {
        if (enabled) {
            Log.d(tag == null ? DEFAULT_TAG : tag, String.valueOf(msg));
        }
    }

    public static void log(Object msg) {
        log(DEFAULT_TAG, msg);
    }

    public static void print(Object msg) {
        log(DEFAULT_TAG, msg);
    }

    public static void d(String tag, Object msg) {
        log(tag, msg);
    }
}
