/*
 * Header view with a status line and one button, run as a three-state machine in status. A click
 * in state 0 moves to state 1 and fires the start callback. A click in state 2 fires the re-check
 * callback. State 1 disables the button. setCheckData gathers one result per type and switches to
 * state 2 with the abnormal count.
 */
package com.evterel.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView

import com.evterel.common.entity.SysCheckData
import com.evterel.common.R

/**
 * Head of the health check: a start button, then the summary of the network, gps and mqtt rows
 * (types 0-2) with a re-check button once all three have reported.
 */
class SystemCheckHeadView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    /**
     * Keyed by type, so a repeated type overwrites its entry rather than adding one; only
     * setStatus(0, ...) clears it.
     */
    private val results = linkedMapOf<Int, Boolean>()
    private var startCallBack: (() -> Unit)? = null
    private var reCheckCallBack: (() -> Unit)? = null
    private var status = 0

    init {
        LayoutInflater.from(context).inflate(R.layout.view_sys_check_head, this, true)
        findViewById<TextView>(R.id.btn_check).setOnClickListener {
            // Switching to 1 before invoking means that any status the callback sets, such as an
            // immediate result, is not overwritten afterwards.
            if (status == 0) {
                setStatus(1, 0)
                startCallBack?.invoke()
            } else if (status == 2) {
                reCheckCallBack?.invoke()
            }
        }
    }

    fun setStartCallBack(cb: () -> Unit) {
        startCallBack = cb
    }

    fun setReCheckCallBack(cb: () -> Unit) {
        reCheckCallBack = cb
    }

    /**
     * status 0 ready to start (results cleared), 1 checking, 2 done with [abnormalCount] abnormal items.
     */
    fun setStatus(status: Int, abnormalCount: Int) {
        this.status = status
        if (status == 0) results.clear()
        val title = findViewById<TextView>(R.id.text_check_status)
        val button = findViewById<TextView>(R.id.btn_check)
        button.isEnabled = status != 1
        when (status) {
            0 -> {
                title.setText(R.string.sys_head_ready)
                button.setText(R.string.sys_head_start)
            }
            1 -> {
                title.setText(R.string.checking)
                button.setText(R.string.checking)
            }
            else -> {
                title.text = if (abnormalCount == 0) context.getString(R.string.sys_head_ok)
                else context.getString(R.string.sys_head_abnormal, abnormalCount)
                button.setText(R.string.sys_head_recheck)
            }
        }
    }

    fun setCheckData(data: SysCheckData) {
        results[data.type] = data.normal
        // Counts distinct types: with {0: true, 1: false, 2: false} this calls setStatus(2, 2),
        // and a later update to an existing type calls it again with the new count.
        if (results.size == 3) setStatus(2, results.values.count { !it })
    }
}
