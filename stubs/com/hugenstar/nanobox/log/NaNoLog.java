/*
 * Stand-in for the NaNo SDK's log (com.hugenstar.nanobox.log), which no registry serves.
 */
package com.hugenstar.nanobox.log;

import android.util.Log;

public class NaNoLog {
    private static final String TAG = "NaNoSDK";

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
