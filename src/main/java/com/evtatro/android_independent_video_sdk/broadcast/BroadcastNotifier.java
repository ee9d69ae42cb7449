/*
 * Process-wide singleton that sends a bare ACTION_NOTIFY broadcast, with no extras, through the
 * application context.
 */
package com.evtatro.android_independent_video_sdk.broadcast;

import android.content.Context;
import android.content.Intent;

/**
 * Sends the SDK's broadcast.
 */
public class BroadcastNotifier {
    public static final String ACTION_NOTIFY = "com.evtatro.android_independent_video_sdk.NOTIFY";

    private static BroadcastNotifier instance;

    private final Context context;

    private BroadcastNotifier(Context context) {
        this.context = context;
    }

    /**
     * Only the first caller's context is used; later calls return the same instance whatever
     * context they pass.
     */
    public static synchronized BroadcastNotifier getInstance(Context context) {
        if (instance == null) {
            instance = new BroadcastNotifier(context.getApplicationContext());
        }
        return instance;
    }

    public void send() {
        context.sendBroadcast(new Intent(ACTION_NOTIFY));
    }
}
