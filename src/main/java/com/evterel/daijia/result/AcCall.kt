/*
 * Holds one dialable entry: a display title and its phone number.
 */
package com.evterel.daijia.result

class AcCall(val title: String, val phone: String) {
}
