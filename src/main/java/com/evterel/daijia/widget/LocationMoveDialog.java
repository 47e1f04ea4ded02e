/*
 * Shows a modal dialog that can only be closed through its cancel and confirm buttons. When the
 * context is a LifecycleOwner, the dialog dismisses itself on that owner's destroy event. Cancel
 * dismisses the dialog and records the current time through EmUtil.setLastWaitTime. Confirm
 * dismisses it and then runs the optional CallBack.
 */
package com.evterel.daijia.widget;

import android.app.Dialog;
import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.evterel.component.utils.EmUtil;
import com.evterel.daijia.R;

public class LocationMoveDialog extends Dialog {

    public interface CallBack {
        void ok();
    }

    public LocationMoveDialog(Context context, CallBack callBack) {
        super(context);
        // For any other kind of context, no observer is added and nothing dismisses the dialog
        // automatically.
        if (context instanceof LifecycleOwner) {
            ((LifecycleOwner) context).getLifecycle().addObserver(new LifecycleObserver() {
                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                private void destroy() {
                    dismiss();
                }
            });
        }
        // Both calls are needed: the first blocks the back press and the second blocks taps
        // outside.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dailog_location_move);

        findViewById(R.id.btn_cancel).setOnClickListener(view -> {
            dismiss();
            EmUtil.setLastWaitTime(System.currentTimeMillis());
        });
        findViewById(R.id.btn_ok).setOnClickListener(view -> {
            dismiss();
            if (callBack != null) {
                callBack.ok();
            }
        });
    }
}
