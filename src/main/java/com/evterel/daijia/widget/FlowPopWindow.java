/*
 * Shows a dropdown menu of order actions in a popup placed just below an anchor view, with the
 * popup's right edge lined up with the anchor's right edge. The constructor inflates the layout
 * once, measures its natural width and wires the five menu items to the popup's own click handler.
 * The show and hide methods toggle single items; callers use them to fit the menu to the current
 * order. A click on an item is passed to the registered OnMenuClickListener and then closes the
 * popup, so the caller tells items apart by the clicked view's id.
 */
package com.evterel.daijia.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evterel.daijia.R;

public class FlowPopWindow extends PopupWindow implements View.OnClickListener {
    Context context;
    /**
     * Measured once in the constructor. Hiding items later does not update it, so show() always
     * positions the popup using this first width.
     */
    private int viewWidth;
    private int popupGravity = Gravity.NO_GRAVITY;
    View anchor;
    private OnMenuClickListener mOnMenuClickListener;
    TextView cancel;
    TextView contract;
    TextView orderMsg;
    TextView same;
    View transfer;

    public FlowPopWindow(Context context) {
        this.context = context;
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);

        setWidth(LayoutParams.WRAP_CONTENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        // A background drawable is set alongside outside touch because PopupWindow needs one on
        // older platform versions to dismiss when the user taps outside.
        setBackgroundDrawable(new ColorDrawable());

        View view = View.inflate(context, R.layout.flow_pop_layout, null);


        setContentView(view);

        // UNSPECIFIED specs give the layout its natural size before it is attached to a window,
        // which show() needs to compute the x offset.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        viewWidth = view.getMeasuredWidth();

        cancel = view.findViewById(R.id.pop_cancel_order);
        contract = view.findViewById(R.id.pop_contract_service);
        same = view.findViewById(R.id.pop_same_order);
        orderMsg = view.findViewById(R.id.pop_order_msg);
        transfer = view.findViewById(R.id.pop_order_transfer);

        cancel.setOnClickListener(this);
        contract.setOnClickListener(this);
        orderMsg.setOnClickListener(this);
        same.setOnClickListener(this);
        transfer.setOnClickListener(this);
    }

    public interface OnMenuClickListener {
        void setMenuOnClickListener(final View v);
    }

    public void setOnClickListener(OnMenuClickListener handler) {
        this.mOnMenuClickListener = handler;
    }

    public void hideTransAndCancel() {
        hideCancel();
        hideTransfer();
    }

    public void hideCancel() {
        if (cancel != null) {
            cancel.setVisibility(View.GONE);
        }
    }

    public void showCancel() {
        if (cancel != null) {
            cancel.setVisibility(View.VISIBLE);
        }
    }

    public void hideSame() {
        if (same != null) {
            same.setVisibility(View.GONE);
        }
    }

    public void showSame() {
        if (same != null) {
            same.setVisibility(View.VISIBLE);
        }
    }

    public void showOrderMsg() {
        if (orderMsg != null) {
            orderMsg.setVisibility(View.VISIBLE);
        }
    }

    public void hideOrderMsg() {
        if (orderMsg != null) {
            orderMsg.setVisibility(View.GONE);
        }
    }

    public void showTransfer() {
        if (transfer != null) {
            transfer.setVisibility(View.VISIBLE);
        }
    }

    public void hideTransfer() {
        if (transfer != null) {
            transfer.setVisibility(View.GONE);
        }
    }

    /**
     * Leaves only the contract and order-message items in the state they were already in; cancel,
     * transfer and same are all hidden.
     */
    public void showSettle() {
        hideTransAndCancel();
        hideSame();
    }

    @Override
    public void onClick(View v) {
        // With no listener registered, clicks are ignored and the popup stays open.
        if (mOnMenuClickListener == null) {
            return;
        }
        mOnMenuClickListener.setMenuOnClickListener(v);
        // Dismisses only after the listener has run, so the handler sees the popup still showing.
        dismiss();
    }

    public void show(View anchor) {
        this.anchor = anchor;

        int[] location = new int[2];
        anchor.getLocationInWindow(location);

        anchor.getPaddingLeft();
        anchor.getPaddingRight();

        int anchorWidth = anchor.getWidth();

        // Align the popup's right edge with the anchor's right edge, just below it
        int popupX = location[0] + anchorWidth - viewWidth;
        int popupY = location[1] + anchor.getHeight();
        // With NO_GRAVITY, x and y are offsets from the window's top-left. For example, an anchor
        // at window x 600 with width 100 and a measured popup width of 300 gives popupX 400.
        showAtLocation(anchor, popupGravity, popupX, popupY);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
