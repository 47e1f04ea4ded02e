package com.evterel.component.utils;

import android.content.Context;

/**
 * dp/sp to pixel conversions and the screen width.
 */
public class DensityUtil {

    /**
     * Kotlin callers pass both Int and Float values, and Kotlin does not widen, so there is one
     * overload for each.
     */
    public static int dp2px(Context context, int dp) {
        return dp2px(context, (float) dp);
    }

    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * The same conversion as dp2px.
     */
    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int sp2px(Context context, float sp) {
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * scaledDensity + 0.5f);
    }

    /**
     * Screen width in pixels.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Another name for getScreenWidth.
     */
    public static int getDisplayWidth(Context context) {
        return getScreenWidth(context);
    }
}
