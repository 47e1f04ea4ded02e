/*
 * A counter control that inflates the number_adjust layout with reduce and add buttons around a
 * number label. Each tap changes count, keeps it within its limits, updates the label and reports
 * the new value through CallBack.countChange.
 */
package com.evterel.component.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evterel.component.R;

public class NumberAdjust extends LinearLayout {

    private TextView text_num;
    private FrameLayout frame_reduce, frame_add;

    /**
     * count starts at 1. max starts at 0, so until setMax is called a tap on add clamps count to
     * 0.
     */
    private int count = 1;
    private int max = 0;

    private CallBack callBack;

    public NumberAdjust(Context context) {
        this(context, null);
    }

    public NumberAdjust(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberAdjust(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);

        // The layout is inflated without attaching it, and it is added to this layout by addView
        // at the end of the constructor.
        View view = LayoutInflater.from(context).inflate(R.layout.number_adjust, this, false);
        frame_reduce = view.findViewById(R.id.frame_reduce);
        frame_add = view.findViewById(R.id.frame_add);
        text_num = view.findViewById(R.id.text_num);
        text_num.setText("" + count);

        frame_reduce.setOnClickListener(v -> {
            // The lower bound is 1: from 1 a tap gives 0, which is clamped back to 1, yet the
            // label is rewritten and the callback still fires.
            count--;
            if (count <= 1) {
                count = 1;
            }
            text_num.setText("" + count);
            if (callBack != null) {
                callBack.countChange(count);
            }
        });

        frame_add.setOnClickListener(v -> {
            // The upper bound is max: with max 3 and count 3, a tap gives 4, which is clamped back
            // to 3.
            count++;
            if (count > max) {
                count = max;
            }
            text_num.setText("" + count);
            if (callBack != null) {
                callBack.countChange(count);
            }
        });

        addView(view);
    }

    public int getCount() {
        return count;
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * The current count and the label are not adjusted here; the new limit only applies on the
     * next add tap.
     */
    public void setMax(int max) {
        this.max = max;
    }

    public interface CallBack {
        void countChange(int number);
    }
}
