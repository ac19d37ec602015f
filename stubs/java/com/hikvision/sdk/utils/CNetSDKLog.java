// Stand-in for the video platform SDK's CNetSDKLog (no registry serves the SDK); the class comment says what it does.
package com.hikvision.sdk.utils;

import android.util.Log;

/**
 * Stand-in for the video platform SDK's logger: writes to logcat under one tag.
 */
public class CNetSDKLog {

    private static final String TAG = "VMSNetSDK";

    private CNetSDKLog() {
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
