package com.evterel.component.utils;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

public class ViewUtil {

    /**
     * Enlarges the view's touch area by size pixels on each side, through a TouchDelegate on its
     * parent. It runs after the parent's next layout, when the view's bounds are known. A parent
     * holds one delegate, so the last view expanded in it wins.
     */
    public static void expendTouchArea(final View view, final int size) {
        if (view == null || !(view.getParent() instanceof View)) {
            return;
        }
        final View parent = (View) view.getParent();
        parent.post(() -> {
            Rect rect = new Rect();
            view.getHitRect(rect);
            rect.left -= size;
            rect.top -= size;
            rect.right += size;
            rect.bottom += size;
            parent.setTouchDelegate(new TouchDelegate(rect, view));
        });
    }
}
