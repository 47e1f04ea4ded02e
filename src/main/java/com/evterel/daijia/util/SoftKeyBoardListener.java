package com.evterel.daijia.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

/**
 * Tells when the soft keyboard shows or hides, from the window's visible height: a change of more
 * than 200 px is the keyboard.
 */
public class SoftKeyBoardListener {

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }

    public static void setListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        View root = activity.getWindow().getDecorView();
        int[] visible = {0};
        root.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect rect = new Rect();
            root.getWindowVisibleDisplayFrame(rect);
            int height = rect.height();
            if (visible[0] == 0) {
                visible[0] = height;
            } else if (visible[0] - height > 200) {
                listener.keyBoardShow(visible[0] - height);
                visible[0] = height;
            } else if (height - visible[0] > 200) {
                listener.keyBoardHide(height - visible[0]);
                visible[0] = height;
            }
        });
    }
}
