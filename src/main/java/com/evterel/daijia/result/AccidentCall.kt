/*
 * Carries up to three optional accident contact phone numbers, each of them nullable.
 */
package com.evterel.daijia.result

class AccidentCall {
    //保险报案
    val insurance_report_phone: String? = null
    //安全专员
    val accident_specialist_phone1: String? = null
    //安全专员
    val accident_specialist_phone2: String? = null
}
