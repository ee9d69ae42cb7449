/*
 * Process-wide singleton holding the application context; it reads the close-button flag from the
 * app's manifest meta-data anew on every call rather than caching it.
 */
package com.evtatro.android_independent_video_sdk.data;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.evtatro.android_independent_video_sdk.util.Logger;

/**
 * The SDK's settings, given by the integrating app as meta-data in its manifest.
 */
public class ConfigManager {
    public static final String KEY_CLOSE_BUTTON = "com.evtatro.android_independent_video_sdk.CLOSE_BUTTON";

    private static ConfigManager instance;

    private final Context context;

    private ConfigManager(Context context) {
        this.context = context;
    }

    /**
     * The first caller's context decides; later contexts are ignored.
     */
    public static synchronized ConfigManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigManager(context.getApplicationContext());
        }
        return instance;
    }

    public boolean isCloseButtonEnabled() {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // False when the app has no meta-data or the key is absent, since Bundle.getBoolean
            // defaults to false.
            return metaData != null && metaData.getBoolean(KEY_CLOSE_BUTTON);
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package is logged and treated as disabled.
            Logger.e("isCloseButtonEnabled " + e);
            return false;
        }
    }
}
