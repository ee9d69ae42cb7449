/*
 * Adds one button over an activity's content area and wires it to the caller's click listener;
 * each call adds another button.
 */
package com.evtatro.android_independent_video_sdk.util;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

/**
 * Puts a close button at the top right over the activity's content.
 */
public class CloseButtonBinder {
    public static void bind(Activity activity, View.OnClickListener listener) {
        // Assumes the content container is a FrameLayout; the gravity in the layout params puts
        // the button in the top right corner.
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        Button button = new Button(activity);
        button.setText("关闭");
        button.setOnClickListener(listener);
        content.addView(button, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
    }
}
