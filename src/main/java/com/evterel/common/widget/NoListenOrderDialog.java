/*
 * Builds a modal dialog with a cancel button and a go-online button, and dismisses it when the
 * owning lifecycle is destroyed. Going online needs fine location and audio recording permission:
 * if both are already granted the callback runs at once; otherwise a PermissionTipDialog appears
 * first, and its confirmation requests both permissions, calling the callback when they are
 * granted and showing a toast when they are refused.
 */
package com.evterel.common.widget;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.evterel.common.R;
import com.evterel.component.permission.RxPermissions;
import com.evterel.component.utils.ToastUtil;
import com.evterel.component.widget.PermissionTipDialog;

public class NoListenOrderDialog extends AlertDialog {

    public NoListenOrderDialog(Context context, Callback callback) {
        super(context);
        // Only a LifecycleOwner context gets the automatic dismiss on ON_DESTROY; other contexts
        // must dismiss the dialog themselves.
        if (context instanceof LifecycleOwner) {
            ((LifecycleOwner) context).getLifecycle().addObserver(new LifecycleObserver() {
                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                private void destroy() {
                    dismiss();
                }
            });
        }

        View view = getLayoutInflater().inflate(R.layout.dialog_nolisten, null);
        Button btnCancel = view.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(v -> dismiss());

        Button btnSure = view.findViewById(R.id.btn_online);
        btnSure.setOnClickListener(v -> {
            // The context must be an Activity, or this cast throws when the button is pressed.
            RxPermissions rxPermissions = new RxPermissions((Activity) context);

            if (rxPermissions.isGranted(Manifest.permission.ACCESS_FINE_LOCATION) &&
                    rxPermissions.isGranted(Manifest.permission.RECORD_AUDIO)) {
                // The go-online button does not dismiss the dialog; only cancel or the lifecycle
                // hook closes it.
                if (callback != null)
                    callback.goListenOrder();
            } else {
                PermissionTipDialog permissionTipDialog = new PermissionTipDialog(context, 0, integer -> {
                    rxPermissions
                            .request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO)
                            .subscribe(granted -> {
                                if (granted) {
                                    if (callback != null)
                                        callback.goListenOrder();
                                } else {
                                    ToastUtil.showMessage(context, "未获取必要权限,暂不能上线听单");
                                }
                            });
                    return null;
                });
                permissionTipDialog.show();
            }
        });

        // Back presses and outside taps are both disabled, so the buttons and destruction are the
        // only ways to close it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setView(view);
    }

    public interface Callback {
        void goListenOrder();
    }
}
