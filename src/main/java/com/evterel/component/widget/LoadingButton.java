package com.evterel.component.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.evterel.component.R;

/**
 * A button that shows a loading text and takes no tap while its request runs.
 */
public class LoadingButton extends AppCompatButton {

    private CharSequence restText;

    public LoadingButton(Context context) {
        super(context);
    }

    public LoadingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the label shown at rest, which also comes back when loading ends.
     */
    public void resetText(String text) {
        restText = text;
        setText(text);
    }

    public void setLoading(boolean loading) {
        if (loading) {
            if (restText == null) {
                restText = getText();
            }
            setEnabled(false);
            setText(R.string.loading);
        } else {
            setEnabled(true);
            if (restText != null) {
                setText(restText);
            }
        }
    }
}
