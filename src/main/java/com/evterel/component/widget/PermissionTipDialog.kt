/*
 * Shows a permission explanation dialog whose message text is picked by type, with values 0 to 5
 * each setting their own text and any other value keeping the layout's text. The caller's lambda
 * hears how the user closed it: OK reports 0 for every type, while cancel reports 4 only when type
 * is 4 and otherwise just dismisses.
 */
package com.evterel.component.widget

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

import com.evterel.component.R

class PermissionTipDialog(val mContext: Context, val type: Int, callBack: (Int) -> Unit) : AlertDialog(mContext) {

    init {
        // The dialog is dismissed when the host stops, and its observer then removed. This applies
        // only when the context is a LifecycleOwner.
        if (mContext is LifecycleOwner) {
            mContext.lifecycle.addObserver(object : LifecycleObserver {
                @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
                private fun stop() {
                    dismiss()
                    mContext.lifecycle.removeObserver(this)
                }
            })
        }
        val view = layoutInflater.inflate(R.layout.dialog_permission_tip, null)
        when (type) {
            0 -> {
                view.findViewById<TextView>(R.id.text_title).text = "为了更好的为您派送订单服务和行程安全,我们需要获取定位权限和录音权限用于获取您的实时位置和录制行程录音"
            }
            1 -> {
                view.findViewById<TextView>(R.id.text_title).text = "我们需要获取您的位置信息才能查看您当前位置的附近司机"
            }
            2 -> {
                view.findViewById<TextView>(R.id.text_title).text = "我们需要获取您的位置信息才能查看您附近位置的预约单信息"
            }
            3 -> {
                view.findViewById<TextView>(R.id.text_title).text = "我们需要获取您的位置信息才能进行物料推广"
            }
            4 -> {
                view.findViewById<TextView>(R.id.text_title).text = "未授予电话权限,我们需要获取您的电话和通话记录权限,用于在通话过程中禁止司机端语音播报,如果拒绝,可能在通话过程中无法禁止语音播报"
            }
            5 -> {
                view.findViewById<TextView>(R.id.text_title).text = "为了您的安全,当您登录时我们会检测您是否有执行中的订单,如果有我们会录制行程录音,需要获取您的录音权限"
            }
        }

        // Callers of types other than 4 get no callback when the user declines.
        view.findViewById<Button>(R.id.btn_cancel).setOnClickListener {
            dismiss()
            if (type == 4) {
                callBack(4)
            }
        }

        // The dialog is dismissed before the callback runs.
        view.findViewById<Button>(R.id.btn_ok).setOnClickListener {
            dismiss()
            callBack(0)
        }

        // Back presses and outside taps can't close it, so the buttons or a host stop are the only
        // ways it closes.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        setView(view)
    }
}
