/*
 * Shows a toast on the main thread: called there, it shows at once; called from any other thread,
 * it is posted to the main looper and shows later.
 */
package com.evterel.component.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toasts from any thread.
 */
public class ToastUtil {

    public static void showMessage(Context context, String msg) {
        showMessage(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showMessage(Context context, String msg, int duration) {
        Context app = context.getApplicationContext();
        // The runnable captures only the application context, not the caller's one.
        Runnable show = () -> Toast.makeText(app, msg, duration).show();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }
}
