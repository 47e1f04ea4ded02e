/*
 * A dialog that cannot be cancelled: it adds one SystemCheckLayout row per tag, starts each row,
 * and keeps the first result from each. After the last row reports, it records the time through
 * EmUtil, dismisses itself and calls back exactly once.
 */
package com.evterel.common.widget

import android.app.Dialog
import android.content.Context
import android.widget.LinearLayout
import com.evterel.common.R
import com.evterel.component.utils.EmUtil

/**
 * 一键检测 before going online: network, location and the message link. The callback gets "" when all
 * are normal, else the names of the failed checks.
 */
class SystemCheckDialog(context: Context, private val callBack: (String) -> Unit) : Dialog(context) {

    /**
     * Insertion-ordered map of tag to result. A tag's first report wins, so a row that reports
     * again cannot change its result or fire the callback a second time.
     */
    private val results = linkedMapOf<Int, Boolean>()

    init {
        setContentView(R.layout.dialog_system_check)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        val root = findViewById<LinearLayout>(R.id.check_root)
        val names = mapOf(
            SystemCheckLayout.TAG_NETWORK to context.getString(R.string.check_net_work),
            SystemCheckLayout.TAG_GPS to context.getString(R.string.check_loc),
            SystemCheckLayout.TAG_MQTT to context.getString(R.string.check_notice)
        )
        for (tag in names.keys) {
            val layout = SystemCheckLayout(context)
            root.addView(layout)
            layout.statusCallBack = { normal ->
                if (!results.containsKey(tag)) {
                    results[tag] = normal
                    if (results.size == names.size) {
                        EmUtil.putLastSysCheckTime(System.currentTimeMillis())
                        dismiss()
                        // names keeps its declaration order, so failures come out in the order
                        // network, GPS, MQTT; with GPS and MQTT failed, their two names are joined
                        // by "，".
                        callBack(names.filterKeys { results[it] == false }.values.joinToString("，"))
                    }
                }
            }
            layout.startCheck(tag, tag == SystemCheckLayout.TAG_GPS)
            layout.goCheck(tag)
        }
    }
}
