/*
 * Thin wrappers over android.util.Log at debug, error and info levels under one tag; each call is
 * gated by the isDebug constant, which is true.
 */
package com.prirenex.convert.videotomp3.main.Network;

import android.util.Log;

public class LogUtils {
    private static final boolean isDebug = true;
    private static final String TAG = "URL";

    public static void debug(String message) {

        if (isDebug) {
            Log.d(TAG, message);
        }
    }

    public static void error(String message) {
        if (isDebug) {
            Log.e(TAG, message);
        }
    }
    public static void infor(String message) {
        if (isDebug) {
            Log.i(TAG, message);
        }
    }
}
