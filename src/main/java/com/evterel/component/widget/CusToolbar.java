/*
 * Inflates a bar layout over the primary colour and lets callers set a title and up to three
 * actions, each shown only for a non-zero resource. Only the left action's listener is kept, so
 * callLeftClick can run it without a tap. The getters hand out the inner views for styling that
 * the setters don't cover.
 */
package com.evterel.component.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evterel.component.R;

/**
 * The app bar: a left icon, a centred title, a right text and a right icon.
 */
public class CusToolbar extends RelativeLayout {

    private final ImageView leftIcon;
    private final TextView titleView;
    private final TextView rightText;
    private final ImageView rightIcon;
    /**
     * Null while the left icon is hidden, which makes callLeftClick do nothing.
     */
    private OnClickListener leftListener;

    public CusToolbar(Context context) {
        this(context, null);
    }

    public CusToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_cus_toolbar, this, true);
        setBackgroundResource(R.color.colorPrimary);
        leftIcon = findViewById(R.id.toolbar_left_icon);
        titleView = findViewById(R.id.toolbar_title);
        rightText = findViewById(R.id.toolbar_right_text);
        rightIcon = findViewById(R.id.toolbar_right_icon);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    public void setLeftBack(OnClickListener listener) {
        setLeftIcon(R.mipmap.ic_back, listener);
    }

    /**
     * A res of 0 hides the icon and drops its listener.
     */
    public void setLeftIcon(int res, OnClickListener listener) {
        // Worked out first so that the view and callLeftClick get the same listener.
        leftListener = res == 0 ? null : listener;
        leftIcon.setVisibility(res == 0 ? GONE : VISIBLE);
        // Android resource ids are never 0, so nothing is loaded; the old image stays but is
        // hidden.
        if (res != 0) {
            leftIcon.setImageResource(res);
        }
        leftIcon.setOnClickListener(leftListener);
    }

    /**
     * A res of 0 hides the text.
     */
    public void setRightText(int res, OnClickListener listener) {
        rightText.setVisibility(res == 0 ? GONE : VISIBLE);
        if (res != 0) {
            rightText.setText(res);
        }
        // Set even when res is 0, but a GONE view takes no taps.
        rightText.setOnClickListener(listener);
    }

    public void setRightIcon(int res, OnClickListener listener) {
        // As with setRightText, a res of 0 hides the icon and leaves its old image in place.
        rightIcon.setVisibility(res == 0 ? GONE : VISIBLE);
        if (res != 0) {
            rightIcon.setImageResource(res);
        }
        rightIcon.setOnClickListener(listener);
    }

    /**
     * No background of its own: the page behind the bar shows through.
     */
    public void setLayoutEmptyBg() {
        setBackground(null);
    }

    public void setLayoutBg(int colorRes) {
        setBackgroundResource(colorRes);
    }

    public TextView getTitleView() {
        return titleView;
    }

    public TextView getRightText() {
        return rightText;
    }

    public ImageView getLeftIcon() {
        return leftIcon;
    }

    /**
     * Passes the left icon as the clicked view, just as a tap would; does nothing after
     * setLeftIcon(0, ...) or before any left icon is set.
     */
    public void callLeftClick() {
        if (leftListener != null) {
            leftListener.onClick(leftIcon);
        }
    }
}
