/*
 * Extends EmResult with a nested SwiftResult whose two strings Gson maps to the swift_qr_code and
 * swift_url keys.
 */
package com.evterel.daijia.result;

import com.evterel.component.result.EmResult;
import com.google.gson.annotations.SerializedName;

public class PayNewResult extends EmResult {

    public SwiftResult swiftResult;


    public static class SwiftResult {

        @SerializedName("swift_qr_code")
        public String swiftQrCode;
        @SerializedName("swift_url")
        public String swiftUrl;
    }
}
