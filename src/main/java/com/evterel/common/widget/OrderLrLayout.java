/*
 * A horizontal LinearLayout row built in code from two TextViews, which setInfo fills; it has only
 * the Context constructor, so it cannot be inflated from XML.
 */
package com.evterel.common.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evterel.common.R;

/**
 * One row of the order details: the label on the left, the value on the right.
 */
public class OrderLrLayout extends LinearLayout {
    private final TextView label;
    private final TextView value;

    public OrderLrLayout(Context context) {
        super(context);
        // 8dp of top and bottom padding converted to pixels: at density 3.0 that is 24 px.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        label = new TextView(context);
        label.setTextColor(getResources().getColor(R.color.c_999999));
        value = new TextView(context);
        value.setTextColor(getResources().getColor(R.color.c_333333));
        value.setGravity(Gravity.END);
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Zero width with weight 1 gives the value all the space the label leaves, and END gravity
        // pushes its text to the right edge.
        addView(value, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setInfo(String label, String value) {
        this.label.setText(label);
        this.value.setText(value);
    }
}
