/*
 * Colours of the ad views as mutable statics; views read them when built, so a change applies only
 * to views created afterwards.
 */
package com.veltatra.client.ads.theme;

import android.graphics.Color;

/**
 * 广告界面配色
 */
public class AdTheme {
    /**
     * Returned by getColor for a null or empty string.
     */
    public static int defaultColor = 0xFFFF8800;
    public static int promptBackgroundColor = 0xE6FFFFFF;
    public static int promptTextColor = 0xFF333333;
    public static int buttonColor = 0xFFFF8800;
    public static int buttonTextColor = 0xFFFFFFFF;

    /**
     * @return the colour the string names (as Color.parseColor reads it), the theme's default when it names none
     */
    public static int getColor(String color) {
        if (color == null || color.isEmpty()) return defaultColor;
        return Color.parseColor(color);
    }
}
