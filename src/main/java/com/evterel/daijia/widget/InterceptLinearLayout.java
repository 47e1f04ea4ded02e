/*
 * A LinearLayout that shows or hides an additional section made of two descendant views, which it
 * looks up by id on each call. The three constructors chain to the full one, so the view works
 * both from code and from XML inflation.
 */
package com.evterel.daijia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.evterel.daijia.R;

public class InterceptLinearLayout extends LinearLayout {

    public InterceptLinearLayout(Context context) {
        this(context, null);
    }

    public InterceptLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InterceptLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void showAdditional(boolean show) {
        int visibility = show ? View.VISIBLE : View.GONE;

        // Both ids must exist in this layout's subtree. Otherwise findViewById returns null and
        // this call throws.
        findViewById(R.id.text_additional).setVisibility(visibility);
        findViewById(R.id.li_child_additional).setVisibility(visibility);
    }
}
