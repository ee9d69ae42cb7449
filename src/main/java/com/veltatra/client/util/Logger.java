/*
 * Static debug logging; each call checks the debug flag again, so changing the flag takes effect
 * at once.
 */
package com.veltatra.client.util;

import android.util.Log;

import com.veltatra.client.ads.ADSDK;

/**
 * 调试日志，ADSDK 的调试开关打开时输出
 */
public class Logger {
    public static void d(String msg) {
        if (ADSDK.isDebug()) Log.d("ADSDK", msg);
    }
}
