/*
 * Writes error-level messages to android.util.Log under the ivsdk tag.
 */
package com.evtatro.android_independent_video_sdk.util;

import android.util.Log;

public class Logger {
    private static final String TAG = "ivsdk";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
