/*
 * Debug logging gated by one flag that starts on; FaceBodyVerifySdk passes the same flag to the
 * face SDK as isEnableLog.
 */
package com.brivivan.facebodywill.utils;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "FaceBodyWill";
    private static boolean debug = true;

    public static boolean getDebug() {
        return debug;
    }

    public static void d(String msg) {
        if (debug) {
            Log.d(TAG, msg);
        }
    }
}
