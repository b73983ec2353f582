/*
 * Static wrappers that send a tagged message to logcat at debug or info level.
 */
package com.support.editor.utils;

import android.util.Log;

/**
 * Writes to android.util.Log.
 */
public class Logger {
    public static void log(String tag, String message) {
        Log.d(tag, message);
    }

    public static void logInfo(String tag, String message) {
        Log.i(tag, message);
    }
}
