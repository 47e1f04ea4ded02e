package com.evterel.component.widget;

import android.content.Context;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * A bottom sheet that always opens fully expanded and closes in one swipe, with no half-open
 * (collapsed) stop, so its whole content is shown even on a short screen.
 */
public class CusBottomSheetDialog extends BottomSheetDialog {

    public CusBottomSheetDialog(Context context) {
        super(context);
    }

    @Override
    protected void onStart() {
        super.onStart();
        BottomSheetBehavior<?> behavior = getBehavior();
        behavior.setSkipCollapsed(true);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }
}
