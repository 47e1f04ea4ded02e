/*
 * Shows a non-cancelable alert whose content depends on type. Types -1 and 120601 show a
 * one-button notice with fixed text. Type 120600 asks for confirmation before calling
 * Callback.gotoOrder. When the context is a LifecycleOwner, the alert is dismissed on the owner's
 * ON_DESTROY.
 */
package com.evterel.daijia.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.evterel.daijia.R;

public class ConfirmDialog extends AlertDialog {

    public interface Callback {
        void gotoOrder();
    }

    public ConfirmDialog(Context context, int type, Callback callback) {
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

        // With back press and outside touch both turned off, only the layout's buttons or the
        // lifecycle observer close it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        // For types other than the three handled here, view stays null and setView receives null.
        View view = null;
        if (type == -1) { //当前处于未听单状态
            // Types -1 and 120601 reuse the same notice layout and differ only in the tip text.
            view = getLayoutInflater().inflate(R.layout.dalog_one_hour, null);
            TextView text_tip = view.findViewById(R.id.text_tip);
            text_tip.setText("您当前处于未听单状态,请听单后在执行此订单.");
            View btn_know = view.findViewById(R.id.btn_know);
            btn_know.setOnClickListener(v -> dismiss());
        } else if (type == 120600) {//需要确认后前往订单
            view = getLayoutInflater().inflate(R.layout.dialog_need_confirm, null);
            // The cancel button closes without calling back.
            view.findViewById(R.id.btn_cancel).setOnClickListener(v -> dismiss());
            // Dismisses first, then calls gotoOrder when a callback is given.
            view.findViewById(R.id.btn_goto).setOnClickListener(v -> {
                dismiss();
                if (callback != null) {
                    callback.gotoOrder();
                }
            });
        } else if (type == 120601) { //当前距离预约时间大于1小时
            view = getLayoutInflater().inflate(R.layout.dalog_one_hour, null);
            TextView text_tip = view.findViewById(R.id.text_tip);
            text_tip.setText("当前距离预约时间大于1小时,为保障您的权益,您暂时不能执行此订单");
            View btn_know = view.findViewById(R.id.btn_know);
            btn_know.setOnClickListener(v -> dismiss());
        }

        setView(view);
    }


}
