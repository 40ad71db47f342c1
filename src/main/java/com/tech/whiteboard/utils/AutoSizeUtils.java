package com.tech.whiteboard.utils;

import android.content.Context;

/**
 * Size helpers: dp to px, and sizes that follow an aspect ratio written as "width:height".
 */
public class AutoSizeUtils {

    public static int dp2px(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + (dpValue >= 0 ? 0.5f : -0.5f));
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * The width that goes with the given height, e.g. "16:9" and 720 give 1280.
     */
    public static int getWidthSizeByRatio(Context context, String ratio, int height) {
        float[] parts = parseRatio(ratio);
        return (int) (height * parts[0] / parts[1]);
    }

    /**
     * The height that goes with the given width, e.g. "16:9" and 1280 give 720.
     */
    public static int getHeightSizeByRatio(Context context, String ratio, int width) {
        float[] parts = parseRatio(ratio);
        return (int) (width * parts[1] / parts[0]);
    }

    private static float[] parseRatio(String ratio) {
        String[] parts = ratio.split(":");
        return new float[]{Float.parseFloat(parts[0].trim()), Float.parseFloat(parts[1].trim())};
    }
}
