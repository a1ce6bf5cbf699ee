/*
 * Sends debug, error and info messages to Android's log, all under one fixed tag. Note that f logs
 * at info level, not error.
 */
package com.unity3d.player.ads;

import android.util.Log;

public class Trace {
    private static final String TAG = "Google";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String msg, Throwable t) {
        Log.e(TAG, msg, t);
    }

    public static void f(String msg) {
        Log.i(TAG, msg);
    }
}
