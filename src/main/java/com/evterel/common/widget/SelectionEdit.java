/*
 * Keeps the cursor at the end of the text: any selection change while the field is focused is
 * replaced by a caret after the last character, so taps and drag selections cannot move it.
 */
package com.evterel.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class SelectionEdit extends EditText {
    public SelectionEdit(Context context) {
        super(context);
    }

    public SelectionEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectionEdit(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        if (hasFocus()) {
            setSelection(getText().toString().length());
        }
    }
}
