/*
 * Shows a non-cancelable dialog with OK and cancel buttons plus a "not notify" checkbox. Each
 * button closes the dialog and then calls the matching CallBack method. Any close through dismiss
 * stores the checkbox state through EmUtil.setShowTripDialog. When the context is a
 * LifecycleOwner, the dialog also closes on the owner's ON_DESTROY.
 */
package com.evterel.daijia.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.evterel.component.utils.EmUtil;
import com.evterel.daijia.R;

public class EndTripDialog extends Dialog {

    private Button btn_ok, btn_cancel;
    private CheckBox cx_not_notify;

    public interface CallBack {
        void ok();

        void cancel();
    }

    public EndTripDialog(Context context, CallBack callBack) {
        super(context);

        if (context instanceof LifecycleOwner) {
            //监听活动的生命周期  如果活动销毁  弹框也销毁
            LifecycleOwner lifecycleOwner = (LifecycleOwner) context;
            Lifecycle lifecycle = lifecycleOwner.getLifecycle();
            lifecycle.addObserver(new LifecycleObserver() {

                @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
                private void destroy() {
                    dismiss();
                }
            });
        }
        // Back press and outside touch are off, so only the two buttons or the lifecycle observer
        // close it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_end_trip);
        btn_ok = findViewById(R.id.btn_ok);
        btn_cancel = findViewById(R.id.btn_cancel);
        cx_not_notify = findViewById(R.id.cx_not_notify);
        // Dismiss runs before the callback, so the checkbox value is already stored when ok() or
        // cancel() runs.
        btn_ok.setOnClickListener(view -> {
            EndTripDialog.this.dismiss();
            if (callBack != null) {
                callBack.ok();
            }
        });
        btn_cancel.setOnClickListener(view -> {
            EndTripDialog.this.dismiss();
            if (callBack != null) {
                callBack.cancel();
            }
        });
    }

    @Override
    public void dismiss() {
        // The checked state is stored as is, whichever path closed the dialog, before the window
        // is removed.
        EmUtil.setShowTripDialog(cx_not_notify.isChecked());
        super.dismiss();
    }

}
