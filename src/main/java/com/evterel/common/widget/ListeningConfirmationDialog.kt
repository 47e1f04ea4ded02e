/*
 * Builds the dialog from a layout and the Setting row, where listenType picks both the title and
 * the text. Only the confirm button passes listenType on to the callback. Cancel just closes the
 * dialog, and neither back nor an outside tap can close it.
 */
package com.evterel.common.widget

import android.content.Context
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.evterel.common.R
import com.evterel.component.db.AppDataBase

/**
 * The listening rules the driver confirms before going online: listenType 1 part-time, 2 full-time.
 */
class ListeningConfirmationDialog(context: Context, listenType: Int, callBack: (Int) -> Unit) : AlertDialog(context) {

    init {
        // When the context is a lifecycle owner, the dialog dismisses itself on ON_DESTROY so it
        // does not outlive its activity's window.
        if (context is LifecycleOwner) {
            context.lifecycle.addObserver(LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY) dismiss()
            })
        }
        val view = layoutInflater.inflate(R.layout.dialog_listening_confirm, null)
        val setting = AppDataBase.getInstance().settingDao().findOne()
        // Any value other than 1 falls to the full-time strings; for example, 2 and 0 both show
        // full-time.
        view.findViewById<TextView>(R.id.text_title).setText(
            if (listenType == 1) R.string.listen_parttime else R.string.listen_fulltime
        )
        view.findViewById<TextView>(R.id.text_content).text =
            if (listenType == 1) setting.parttimeEmployContent else setting.fulltimeEmployContent
        view.findViewById<Button>(R.id.btn_cancel).setOnClickListener { dismiss() }
        view.findViewById<Button>(R.id.btn_sure).setOnClickListener {
            dismiss()
            callBack(listenType)
        }
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        setView(view)
    }
}
