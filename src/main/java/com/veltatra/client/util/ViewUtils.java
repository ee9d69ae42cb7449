/*
 * Static view helpers: loading a bitmap from the app's assets and generating view ids.
 */
package com.veltatra.client.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

public class ViewUtils {
    /**
     * @return the asset's image, or null when it can't be read
     */
    public static Bitmap getBitmapFromAssets(Context context, String name) {
        // try-with-resources closes the stream on success and on failure; decodeStream can still
        // return null for data it cannot decode.
        try (InputStream in = context.getAssets().open(name)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    public static int generateViewId() {
        // Delegates to the platform method, which exists from API level 17.
        return View.generateViewId();
    }
}
