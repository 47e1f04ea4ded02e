/*
 * Pairs a status string, taken from the companion constants, with optional EmLocUp records and an
 * info message.
 */
package com.evterel.component.entity

import com.evterel.component.db.upDao.EmLocUp

class MqttUpResult(val status : String, val datas : List<EmLocUp>? = null, val info : String = "") {

    companion object {
        const val SUCC = "succ"
        const val FAILED = "failed"
        const val PUSH_NO_PUSH = "push_no_push"
    }
}
