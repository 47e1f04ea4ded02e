package com.evterel.daijia.util;

import android.view.View;
import android.view.Window;

/**
 * Window helpers of the order flow's full-screen meter.
 */
public class PhoneUtil {

    /**
     * Hides the navigation and status bars; a swipe from the edge shows them for a moment.
     */
    public static void setHideVirtualKey(Window window) {
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
