package com.evterel.component.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evterel.component.R;
import com.evterel.component.network.MySubscriber;

/**
 * The placeholder a list shows instead of its rows: "no data" at first, and a request error once
 * setErrText/setErrImg are called. A set error stays until the layout is built again. Taps are
 * the caller's (it hides the layout and refreshes).
 */
public class CusErrLayout extends LinearLayout {

    private final ImageView errImg;
    private final TextView errText;

    public CusErrLayout(Context context) {
        this(context, null);
    }

    public CusErrLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setClickable(true);
        LayoutInflater.from(context).inflate(R.layout.view_cus_err_layout, this, true);
        errImg = findViewById(R.id.cus_err_img);
        errText = findViewById(R.id.cus_err_text);
    }

    /**
     * Shows the message for a request error code, as MySubscriber reports it.
     */
    public void setErrText(int errCode) {
        String msg;
        if (errCode == MySubscriber.NETWORK_ERROR) {
            msg = getContext().getString(R.string.network_error);
        } else if (errCode == MySubscriber.TIMEOUT_ERROR) {
            msg = getContext().getString(R.string.request_timeout);
        } else {
            msg = getContext().getString(R.string.request_error, errCode);
        }
        errText.setText(msg + "\n" + getContext().getString(R.string.cus_err_retry));
    }

    /**
     * Switches the picture from "no data" to the error one.
     */
    public void setErrImg() {
        errImg.setImageResource(R.drawable.ic_cus_err_error);
    }
}
