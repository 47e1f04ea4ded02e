package com.evterel.common.entity

/**
 * One result of the device check: type 0 network, 1 gps, 2 mqtt.
 */
data class SysCheckData(val type: Int, val normal: Boolean)
