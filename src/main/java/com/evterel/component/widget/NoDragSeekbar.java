package com.evterel.component.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * A seekbar that only shows a progress: the driver can neither drag nor key it, only
 * setProgress moves it.
 */
public class NoDragSeekbar extends AppCompatSeekBar {

    public NoDragSeekbar(Context context) {
        super(context);
    }

    public NoDragSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoDragSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
}
