/*
 * Sends exceptions to the Android error log, but only after code in this package sets
 * loggingEnabled.
 */
package com.quanerex.android.sdk;

import android.util.Log;

public final class MeliLogger {

    private static final String TAG = "MeliSDK";
    static boolean loggingEnabled = false;

    public static void logException(Exception e) {
        if (loggingEnabled) {
            Log.e(TAG, e.getMessage(), e);
        }
    }
}
