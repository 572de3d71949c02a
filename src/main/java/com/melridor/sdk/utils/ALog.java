package com.melridor.sdk.utils;

import android.util.Log;

/**
 * The SDK's log, all under one tag.
 */
public class ALog {
    private static final String TAG = "MelridorSDK";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
