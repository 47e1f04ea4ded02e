/*
 * Shows a one-button alert built from dialog_change_dialog; pressing the button closes the dialog
 * and then calls Callback.change. When the context is a LifecycleOwner, an observer dismisses the
 * dialog on the owner's ON_DESTROY.
 */
package com.evterel.daijia.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.evterel.daijia.R;

public class ChangeEndPlaceDialog extends AlertDialog {

    /**
     * May be null; the click handler checks it before calling.
     */
    private Callback callback;

    public interface Callback{
        void change();
    }

    public ChangeEndPlaceDialog(Context context, Callback callback) {
        super(context);
        this.callback = callback;
        if (context instanceof LifecycleOwner){
            //监听活动的生命周期  如果活动销毁  弹框也销毁
            LifecycleOwner lifecycleOwner = (LifecycleOwner) context;
            Lifecycle lifecycle = lifecycleOwner.getLifecycle();
            lifecycle.addObserver(new LifecycleObserver() {

                @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
                private void destroy(){
                    dismiss();
                }
            });
        }

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_change_dialog,null);
        setView(view);

        // Dismiss happens before the callback, so the callback runs with the dialog already
        // closed.
        view.findViewById(R.id.btn_change).setOnClickListener(v -> {
            dismiss();
            if (callback != null) {
                callback.change();
            }
        });
    }
}
