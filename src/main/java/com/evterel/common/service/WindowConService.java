/*
 * Bound service that shows a DriverControllerView in an overlay window. A client binds, reaches
 * the service through WindowBinder, and then calls mInitWindowManager to show the view and
 * mRemoveWindowManager to remove it. Both methods post to the main thread, so controllerView is
 * only assigned there. The view calls back through DriverEvent: offsets shift the window, an
 * absolute x sets it, and returnApp reopens WorkActivity and removes the view.
 */
package com.evterel.common.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.view.Gravity;
import android.view.WindowManager;

import com.evterel.common.mvp.work.WorkActivity;
import com.evterel.common.widget.DriverControllerView;

/**
 * Shows the floating driver ball over other apps while the app is in the background during service.
 */
public class WindowConService extends Service implements DriverControllerView.DriverEvent {

    /**
     * Bound to the main looper, so window changes run on the UI thread whichever thread calls in.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private WindowManager windowManager;

    private WindowManager.LayoutParams params;

    private DriverControllerView controllerView;

    public class WindowBinder extends Binder {
        public WindowConService getService() {
            return WindowConService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new WindowBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
    }

    public void mInitWindowManager() {
        handler.post(() -> {
            // One view at a time: repeated calls return here. On API 23+ without overlay
            // permission the view is skipped, because adding the window would fail.
            if (controllerView != null || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this))) {
                return;
            }
            // On API 26+ apps may use only TYPE_APPLICATION_OVERLAY, and older versions use
            // TYPE_PHONE; FLAG_NOT_FOCUSABLE leaves key input to the app beneath.
            params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                            ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.TOP | Gravity.START;
            params.x = 0;
            // The view starts a third of the way down the screen: on a 2400-pixel-high display, y
            // starts at 800.
            params.y = getResources().getDisplayMetrics().heightPixels / 3;
            // A view cannot be added twice: it drops its animators when it leaves the window.
            controllerView = new DriverControllerView(this);
            controllerView.setDriverEventCallback(this);
            windowManager.addView(controllerView, params);
        });
    }

    public void mRemoveWindowManager() {
        handler.post(() -> {
            if (controllerView != null) {
                windowManager.removeView(controllerView);
                controllerView = null;
            }
        });
    }

    @Override
    public void updatePosition(float dx, float dy) {
        if (controllerView != null) {
            // The int cast drops fractions on each call, so a dx of 2.7 moves the window by 2.
            params.x += (int) dx;
            params.y += (int) dy;
            windowManager.updateViewLayout(controllerView, params);
        }
    }

    @Override
    public void updateLayout(float x, float dy) {
        if (controllerView != null) {
            params.x = (int) x;
            windowManager.updateViewLayout(controllerView, params);
        }
    }

    @Override
    public void onUp() {
    }

    @Override
    public void returnApp() {
        // NEW_TASK is required to start an activity from a service, and REORDER_TO_FRONT reuses a
        // running WorkActivity instead of adding another.
        startActivity(new Intent(this, WorkActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
        mRemoveWindowManager();
    }

    @Override
    public void stopListen() {
    }

    @Override
    public void onDrawFinish() {
    }
}
