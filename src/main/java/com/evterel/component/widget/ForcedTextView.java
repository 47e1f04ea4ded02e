/*
 * Keeps a one-line marquee running without focus. The constructor sets up single line, marquee
 * ellipsizing and endless repeat. The focus overrides report focus at all times and pass on only
 * gains of focus, since a TextView runs its marquee only while focused.
 */
package com.evterel.component.widget;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A one-line text that scrolls (marquee) when too long, without needing focus: it always reports
 * itself focused and ignores losing focus.
 */
public class ForcedTextView extends AppCompatTextView {

    public ForcedTextView(Context context) {
        this(context, null);
    }

    public ForcedTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public ForcedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // -1 repeats the marquee without end.
        setMarqueeRepeatLimit(-1);
    }

    @Override
    public boolean isFocused() {
        return true;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // A loss is dropped, so the view never handles being unfocused.
        if (focused) {
            super.onFocusChanged(true, direction, previouslyFocusedRect);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        // Losing window focus is dropped in the same way; only a gain reaches TextView.
        if (hasWindowFocus) {
            super.onWindowFocusChanged(true);
        }
    }
}
